/*
 * Contract for an ad view: callers attach it to a container, then forward the screen's pause,
 * resume and destroy to it.
 */
package com.talsavel.videocookbook.ads;

import android.view.ViewGroup;

/**
 * An ad shown in a container under a list, following the screen's lifecycle.
 */
public interface AdProvider {

    void attachTo(ViewGroup container);

    void pause();

    void resume();

    void destroy();
}
