// Stand-in for Firebase Realtime Database (not served here): a path in the in-memory database.
package com.google.firebase.database;

import java.util.Random;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static final int[] lastRandom = new int[12];
    private static long lastPushTime;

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

    /** 8 characters of time, then 12 random ones that count up within one millisecond. */
    private static synchronized String nextPushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        if (now == lastPushTime) {
            int i = lastRandom.length - 1;
            while (lastRandom[i] == 63) lastRandom[i--] = 0;
            lastRandom[i]++;
        } else {
            for (int i = 0; i < lastRandom.length; i++) lastRandom[i] = random.nextInt(64);
        }
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now >>>= 6) key[i] = PUSH_CHARS.charAt((int) (now & 63));
        for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        return new String(key);
    }
}
