// Stand-in for Firebase Realtime Database's DatabaseError (named com.google.firebase.b.d_2 by the
// callers): b() gives the error as an exception.
package com.google.firebase.b;

public class d_2 {
    private final String message;

    d_2(String message) {
        this.message = message;
    }

    public RuntimeException b() {
        return new RuntimeException("Firebase Database error: " + message);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
