/*
 * Adapts the SDK's PelvarixInReadAd to AdProvider. The ad is created with the app's in-read unit
 * id, loads into the container on attachTo, and the lifecycle calls pass straight through.
 */
package com.talsavel.videocookbook.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.pelvarix.ads.PelvarixAdRequest;
import com.pelvarix.ads.PelvarixInReadAd;
import com.talsavel.videocookbook.R;

/**
 * Shows the SDK's in-read ad in the given container.
 */
public class VponAdbertProvider implements AdProvider {

    private final PelvarixInReadAd inReadAd;

    public VponAdbertProvider(Activity activity) {
        // Needs an Activity, not just a Context, and reads the unit id from resources once, at
        // construction.
        inReadAd = new PelvarixInReadAd(activity, activity.getString(R.string.inread_ad_unit_id));
    }

    @Override
    public void attachTo(ViewGroup container) {
        // Each call sends a new request aimed at the given container.
        inReadAd.loadAd(new PelvarixAdRequest(container));
    }

    @Override
    public void pause() {
        inReadAd.pause();
    }

    @Override
    public void resume() {
        inReadAd.resume();
    }

    @Override
    public void destroy() {
        inReadAd.destroy();
    }
}
