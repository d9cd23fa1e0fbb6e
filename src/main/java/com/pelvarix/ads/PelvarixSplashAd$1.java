package com.pelvarix.ads;

import pelvarix.SplashAdData;
import pelvarix.SplashMetaDataCache;
import pelvarix.MetaDataCacheFactory;
import pelvarix.Logger;
import pelvarix.SplashSource;

/**
 * Runs on the main thread after the advertising ID lookup.
 */
class PelvarixSplashAd$1 implements Runnable {
            final PelvarixSplashAd splashAd;
            final PelvarixAdRequest adRequest;

            PelvarixSplashAd$1(PelvarixSplashAd splashad, PelvarixAdRequest vpadnadrequest)
            {
                splashAd = splashad;
                adRequest = vpadnadrequest;
            }

            @Override
            public void run()
            {
                // show the cached ad once, then drop its meta data
                if(splashAd.showCachedAd && splashAd.adController != null)
                {
                    // The meta data is read again here and deleted after display, so a cached ad
                    // is shown only once.
                    SplashMetaDataCache jsoncache = (SplashMetaDataCache)(new MetaDataCacheFactory(splashAd.activity)).create();

                    SplashAdData adData = jsoncache.readMetaData();
                    splashAd.adController.downloadAndDisplayImage(adData.getUrl(), SplashSource.LOCAL);
                    if(jsoncache.deleteMetaData())
                        Logger.info("PelvarixSplashAd", "[splash-cache] ad has displayed so delete success");
                    else
                        Logger.warn("PelvarixSplashAd", "[splash-cache] ad has displayed but delete fail");
                    // The cached ad is reported as received before a new ad is requested.
                    splashAd.onVponAdReceived();
                }
                // destroy() may have run before this task was posted.
                if(splashAd.adController != null)
                    splashAd.adController.loadInitHtmlTemplate(adRequest, splashAd.cachedAdValid);
            }
        }
