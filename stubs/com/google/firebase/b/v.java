// Stand-in for Firebase Realtime Database's Transaction.Handler (named com.google.firebase.b.v by the
// callers): a(data) is doTransaction, a(error, committed, snapshot) is onComplete.
package com.google.firebase.b;

public interface v {
    w a(l data);

    void a(d_2 error, boolean committed, a_2 snapshot);
}
