package com.talsavel.videocookbook.services.firebase;

import android.util.Log;

import com.google.firebase.b.a_2;
import com.google.firebase.b.d_2;
import com.google.firebase.b.l;
import com.google.firebase.b.t;
import com.google.firebase.b.v;
import com.google.firebase.b.w;

/**
 * Increments one counter node: a missing value becomes 1, otherwise the value goes up by one.
 */
class RecipeTransactionHandler implements v {
    final RecipeRepository repository;

    RecipeTransactionHandler(RecipeRepository repository) {
        this.repository = repository;
    }

    @Override
    public w a(l mutableData) {
        Long num = mutableData.a(Long.class);
        mutableData.a(num == null ? Long.valueOf(1L) : Long.valueOf(num.longValue() + 1L));
        return t.a(mutableData);
    }

    @Override
    public void a(d_2 databaseError, boolean committed, a_2 dataSnapshot) {
        // The outcome is only logged. A failed or uncommitted increment is neither retried nor
        // reported.
        Log.i(this.repository.TAG, "postTransaction:onComplete:" + databaseError);
    }
}
