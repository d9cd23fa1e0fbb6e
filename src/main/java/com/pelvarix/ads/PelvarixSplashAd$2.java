package com.pelvarix.ads;

import android.content.Context;
import android.os.Handler;

import pelvarix.AdIdentityProvider;
import pelvarix.Logger;

/**
 * Runs on a worker thread started by loadAd.
 */
class PelvarixSplashAd$2 implements Runnable {
         final PelvarixSplashAd splashAd;
         final Context context;
         final Runnable mainThreadTask;

         PelvarixSplashAd$2(PelvarixSplashAd splashad, Context context1, Runnable runnable)
         {
             splashAd = splashad;
             context = context1;
             mainThreadTask = runnable;
         }

         @Override
         public void run()
         {
             // get aid
             try
             {
                 // The returned ID is not used here; a failure is logged and loading continues.
                 AdIdentityProvider.getInstance().getAdvertisingId(context);
             }
             catch(Exception exception)
             {
                 Logger.error("PelvarixSplashAd", "DeviceDataCollector.instance().getAdvertisingId(mc); return Exception", exception);
             }
             // back to main-thread as a runnable
             try
             {
                 (new Handler(context.getMainLooper())).post(mainThreadTask);
             }
             catch(Exception exception)
             {
                 // If posting fails, the main-thread task never runs and no listener callback
                 // fires.
                 Logger.error("PelvarixSplashAd", "go back main thread throw Exception", exception);
             }
         }
     }
