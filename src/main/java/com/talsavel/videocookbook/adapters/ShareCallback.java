/*
 * Facebook share callback that only logs. Success casts the raw result to Sharer.Result and logs
 * it; cancel and error each log a line under the TodayHotListAdapter tag.
 */
package com.talsavel.videocookbook.adapters;

import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

class ShareCallback implements FacebookCallback {
        final TodayHotListAdapter adapter;

        ShareCallback(TodayHotListAdapter adapter) {

            this.adapter = adapter;
        }

        public void onShareResult(Sharer.Result result){
            Log.i("TodayHotListAdapter", "Share result:" + result.toString() );
        }

        @Override
        public void onCancel() {
            Log.i("TodayHotListAdapter", "Share result: cancel()" );
        }

        @Override
        public void onError(FacebookException error) {
            Log.i("TodayHotListAdapter", "Share result: " + error.getMessage() );
        }

        @Override
        public void onSuccess(Object result) {
            // The raw FacebookCallback type delivers an Object, so a result of any other type
            // throws ClassCastException here.
            onShareResult((Sharer.Result) result);
        }
    }
