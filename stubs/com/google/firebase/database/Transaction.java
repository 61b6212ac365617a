// Stand-in for Firebase Realtime Database (not served here): transactions on the in-memory database.
// The handler runs once, on the main looper, with a copy of the current data.
package com.google.firebase.database;

public class Transaction {
    private Transaction() {}

    /** Commit: the changes the handler made to its MutableData are written. */
    public static Result success(MutableData data) {
        return new Result(data);
    }

    /** Leave the data as it is; onComplete gets committed == false. */
    public static Result abort() {
        return new Result(null);
    }

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final MutableData data; // null: aborted

        private Result(MutableData data) {
            this.data = data;
        }
    }
}
