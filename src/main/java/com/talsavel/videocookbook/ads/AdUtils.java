/*
 * Static helpers for ad views. They set or clear a view's background, check connectivity through
 * the SDK's NetworkUtils, and use Jsoup to pull the first image source or link target out of an
 * HTML snippet.
 */
package com.talsavel.videocookbook.ads;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import pelvarix.NetworkUtils;

public class AdUtils {

    /**
     * A resource id of -1 removes the background.
     */
    public static void setViewBackground(Context context, View view, int drawableRes) {
        // Any value other than -1, including 0, is looked up as a drawable.
        ViewCompat.setBackground(view, drawableRes == -1 ? null : ContextCompat.getDrawable(context, drawableRes));
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * The src of the first img in an HTML snippet, or "" when there is none.
     */
    public static String extractImageUrl(String html) {
        return firstAttr(html, "img[src]", "src");
    }

    /**
     * The href of the first link in an HTML snippet, or "" when there is none.
     */
    public static String extractHref(String html) {
        return firstAttr(html, "a[href]", "href");
    }

    private static String firstAttr(String html, String query, String attr) {
        if (html == null) {
            return "";
        }
        // Jsoup.parse wraps a fragment in a full document, so a bare img tag is still found. attr
        // returns the raw attribute value, which is not resolved against any base URL.
        Element element = Jsoup.parse(html).select(query).first();
        return element == null ? "" : element.attr(attr);
    }
}
