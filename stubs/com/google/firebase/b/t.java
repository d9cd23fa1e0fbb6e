// Stand-in for Firebase Realtime Database's Transaction (named com.google.firebase.b.t by the callers):
// t.a(data) is Transaction.success(data), the result that commits the data's value.
package com.google.firebase.b;

public final class t {

    private t() {
    }

    public static w a(l data) {
        return new w(true, data);
    }
}
