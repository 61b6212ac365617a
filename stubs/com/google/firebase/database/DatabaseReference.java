// Stand-in for Firebase Realtime Database (not served here): a path in the in-memory database.
package com.google.firebase.database;

public class DatabaseReference extends Query {
    private static long lastPushKey;

    DatabaseReference(String path) {
        super(path, false, null, 0);
    }

    /** The location below this one; the path may hold several keys separated by '/'. */
    public DatabaseReference child(String path) {
        return new DatabaseReference(Values.join(this.path, path));
    }

    /** A new child with a unique key that sorts after every key pushed before it; nothing is written. */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    /** The last key of the path; null for the root. */
    public String getKey() {
        return Values.lastKey(path);
    }

    /** Writes a String, number, Boolean, map or bean (through its getters) here; null removes the node. */
    public void setValue(Object value) {
        FirebaseDatabase.write(path, value);
    }

    public void runTransaction(Transaction.Handler handler) {
        FirebaseDatabase.transact(this, handler);
    }

    /** Nothing to do: all data is in memory. */
    public void keepSynced(boolean keepSynced) {}

    /** The time in microseconds, one more than the last key when pushed within the same one. */
    private static synchronized String nextPushKey() {
        lastPushKey = Math.max(System.currentTimeMillis() * 1000, lastPushKey + 1);
        return String.valueOf(lastPushKey);
    }
}
