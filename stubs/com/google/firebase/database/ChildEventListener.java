// Stand-in for Firebase Realtime Database (not served here): listener for a query's children.
// previousChildName is the key before the child in query order (null for the first).
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    /** Never called by the in-memory database. */
    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    /** Never called: the in-memory database does not fail. */
    void onCancelled(DatabaseError error);
}
