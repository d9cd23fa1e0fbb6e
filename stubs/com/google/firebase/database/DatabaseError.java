// Stand-in for Firebase Realtime Database's DatabaseError: toException() gives the error as an exception.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    /**
     * A plain RuntimeException here; Firebase gives a DatabaseException.
     */
    public RuntimeException toException() {
        return new RuntimeException("Firebase Database error: " + message);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
