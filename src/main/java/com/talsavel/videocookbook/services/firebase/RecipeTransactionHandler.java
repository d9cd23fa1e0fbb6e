/*
 * Transaction handler that adds one to a numeric counter node in Firebase. doTransaction can run
 * several times while the server value keeps changing, so it works only from the data it is
 * handed. onComplete just logs the outcome, with a null error on success.
 */
package com.talsavel.videocookbook.services.firebase;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

class RecipeTransactionHandler implements Transaction.Handler {
    final RecipeRepository repository;

    RecipeTransactionHandler(RecipeRepository repository) {
        this.repository = repository;
    }

    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {
        // A missing node reads as null and starts at 1, so the first count of a video creates its
        // counter; an existing 41 becomes 42.
        Long num = mutableData.getValue(Long.class);
        mutableData.setValue(num == null ? Long.valueOf(1L) : Long.valueOf(num.longValue() + 1L));
        return Transaction.success(mutableData);
    }

    @Override
    public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
        Log.i(this.repository.TAG, "postTransaction:onComplete:" + databaseError);
    }
}
