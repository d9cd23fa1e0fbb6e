/*
 * Receives the HTTP result of one blog page fetch started by RecipeBlogService.fetchBlogPost and
 * turns it into a listener call. A body is decoded as UTF-8, parsed into a BlogPost by the service
 * and passed on with the requested URL. An encoding error or a transport failure is logged and
 * sent to onError. The listener is read when the response arrives, so one set after the request
 * started still gets the result.
 */
package com.talsavel.videocookbook.services;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talsavel.videocookbook.models.BlogPost;

import java.io.UnsupportedEncodingException;

import cz.msebera.android.httpclient.Header;

class BlogResponseHandler extends AsyncHttpResponseHandler {
    final RecipeBlogService parent;
    final String url;

    BlogResponseHandler(RecipeBlogService service, String url) {
        this.parent = service;
        this.url = url;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            // The URL kept from construction becomes the post's link, because the response itself
            // does not carry the address that was requested.
            BlogPost blogPost = this.parent.parseBlogPost(this.url, new String(responseBody, "UTF-8"));
            if (this.parent.listener != null) {
                this.parent.listener.onSuccess(this.url, blogPost);
            }
        } catch (UnsupportedEncodingException ex) {
            Log.e("RecipeBlogService", ex.getMessage());
            if (this.parent.listener != null) {
                this.parent.listener.onError(ex.getMessage());
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Log.e("RecipeBlogService", "" + error.getMessage());
        if (this.parent.listener != null) {
            this.parent.listener.onError(error.getMessage());
        }
    }
}
