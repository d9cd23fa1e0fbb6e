// Stand-in for Firebase Realtime Database's Transaction.Result (named com.google.firebase.b.w by the
// callers): whether the transaction commits, and its data.
package com.google.firebase.b;

public final class w {
    final boolean success;
    final l data;

    w(boolean success, l data) {
        this.success = success;
        this.data = data;
    }
}
