// Stand-in for Firebase Realtime Database (not served here): a small in-memory database, one per process.
// It holds the tree and the listeners; every callback is posted to the main looper, so it runs after
// the call that caused it has returned. A write notifies each listener at, above or below its path
// whose query result it changed. getReference().setValue(null) clears the whole tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final List<Registration> registrations = new ArrayList<>();
    private static Object root; // stored form, see Values

    private FirebaseDatabase() {}

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(Values.join("", path));
    }

    /** One listener on one query; last is the query result it was last told about. */
    private static final class Registration {
        final Query query;
        final Object listener;
        final boolean once;
        Object last;

        Registration(Query query, Object listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }

    static synchronized Object select(Query query) {
        return query.select(Values.get(root, query.path));
    }

    static synchronized void write(String path, Object value) {
        root = Values.put(root, path, Values.store(value));
        changed(path);
    }

    private static void changed(String path) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.once || !Values.related(r.query.path, path)) continue;
            Object before = r.last, after = select(r.query);
            if (Objects.equals(before, after)) continue;
            r.last = after;
            post(() -> deliver(r, before, after));
        }
    }

    static synchronized void listen(Query query, Object listener, boolean once) {
        Registration r = new Registration(query, listener, once);
        registrations.add(r);
        Object now = select(query);
        r.last = now;
        post(() -> deliver(r, null, now));
    }

    static synchronized void unlisten(Query query, Object listener) {
        registrations.removeIf(r -> r.listener == listener && r.query.path.equals(query.path));
    }

    /** Still registered? A single-value registration is used up here. */
    private static synchronized boolean active(Registration r) {
        return r.once ? registrations.remove(r) : registrations.contains(r);
    }

    private static void deliver(Registration r, Object before, Object after) {
        if (r.listener instanceof ValueEventListener) {
            if (active(r)) {
                DataSnapshot snapshot = new DataSnapshot(Values.lastKey(r.query.path), after);
                ((ValueEventListener) r.listener).onDataChange(snapshot);
            }
            return;
        }
        ChildEventListener listener = (ChildEventListener) r.listener;
        Map<String, Object> old = Values.children(before), now = Values.children(after);
        for (Map.Entry<String, Object> e : old.entrySet()) {
            if (!now.containsKey(e.getKey()) && active(r)) {
                listener.onChildRemoved(new DataSnapshot(e.getKey(), e.getValue()));
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> e : now.entrySet()) {
            DataSnapshot child = new DataSnapshot(e.getKey(), e.getValue());
            if (!old.containsKey(e.getKey())) {
                if (active(r)) listener.onChildAdded(child, previous);
            } else if (!Objects.equals(old.get(e.getKey()), e.getValue())) {
                if (active(r)) listener.onChildChanged(child, previous);
            }
            previous = e.getKey();
        }
    }

    /**
     * Runs the handler on a copy of the data, then puts in the tree what the handler changed in that
     * copy (so writes made meanwhile elsewhere under the path are kept), then reports completion.
     * A null result counts as abort.
     */
    static void transact(DatabaseReference ref, Transaction.Handler handler) {
        post(() -> {
            Object before = select(ref);
            Transaction.Result result = handler.doTransaction(new MutableData(Values.store(before), ref.getKey()));
            boolean committed = result != null && result.data != null;
            if (committed) {
                synchronized (FirebaseDatabase.class) {
                    root = Values.putChanges(root, ref.path, before, result.data.root());
                    changed(ref.path);
                }
            }
            DataSnapshot snapshot = new DataSnapshot(ref.getKey(), select(ref));
            post(() -> handler.onComplete(null, committed, snapshot));
        });
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
