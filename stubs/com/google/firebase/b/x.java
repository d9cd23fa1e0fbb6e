// Stand-in for Firebase Realtime Database's ValueEventListener (named com.google.firebase.b.x by the
// callers): a(snapshot) is onDataChange, a(error) is onCancelled.
package com.google.firebase.b;

public interface x {
    void a(a_2 snapshot);

    void a(d_2 error);
}
