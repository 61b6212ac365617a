// Stand-in for Firebase Realtime Database (not served here): the in-memory database never fails,
// so no error is ever made; the type exists for the callbacks' signatures.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {}
}
