/*
 * Converts dp to pixels by screen density; 10 dp at density 2.0 gives 20.0 px.
 */
package com.pelvarix.ads;

import android.content.Context;

/**
 * Ad size helpers.
 */
public class PelvarixAdSize {

    public static float convertDpToPixel(int dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
