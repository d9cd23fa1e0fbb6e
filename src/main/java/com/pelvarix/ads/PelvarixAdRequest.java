/*
 * A plain holder an ad reads when loading: the container, the list slot and a callback for slot
 * moves, all set by the app and read back through getters.
 */
package com.pelvarix.ads;

import android.view.ViewGroup;

/**
 * An ad request: the container the ad goes in, its slot position in a list (-999 when none) and
 * the listener told when the slot moves.
 */
public class PelvarixAdRequest {

    private ViewGroup container;
    private int adPosition = -999;
    private AdPositionMovedListener adPositionMovedListener;

    public enum PelvarixErrorCode {
        INVALID_REQUEST, NETWORK_ERROR, INTERNAL_ERROR, NO_FILL, EXCEED_ENDURANCE
    }

    public interface AdPositionMovedListener {
        void onPositionMoved(int position);
    }

    /**
     * Leaves container null, so getContainer returns null.
     */
    public PelvarixAdRequest() {
    }

    /**
     * @param container the view group the in-read ad is shown in (a ListView, a RecyclerView or
     *                  any other ViewGroup).
     */
    public PelvarixAdRequest(ViewGroup container) {
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public int getAdPosition() {
        return adPosition;
    }

    /**
     * Stores any value unchecked; passing -999 marks the request as having no slot again.
     */
    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public AdPositionMovedListener getAdPositionMovedListener() {
        return adPositionMovedListener;
    }

    /**
     * Passing null clears the listener, and the getter then returns null.
     */
    public void setAdPositionMovedListener(AdPositionMovedListener adPositionMovedListener) {
        this.adPositionMovedListener = adPositionMovedListener;
    }
}
