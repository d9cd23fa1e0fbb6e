// Stand-in for Firebase Realtime Database's Transaction: success(data) is the Result that commits the
// data's value. Its Handler's doTransaction(data) gives that Result; onComplete(error, committed, snapshot)
// follows.
package com.google.firebase.database;

/**
 * Only success exists; Firebase also offers abort(), a Result that leaves the data unchanged.
 */
public final class Transaction {

    private Transaction() {
    }

    public static Result success(MutableData data) {
        return new Result(true, data);
    }

    public interface Handler {
        Result doTransaction(MutableData data);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot);
    }

    /** Whether the transaction commits, and its data. */
    public static final class Result {
        final boolean success;
        final MutableData data;

        Result(boolean success, MutableData data) {
            this.success = success;
            this.data = data;
        }
    }
}
