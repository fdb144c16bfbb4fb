/* Stand-in for Firebase Realtime Database's DatabaseReference: a path in the local database. */
package com.google.firebase.database;

public class DatabaseReference extends Query {
    DatabaseReference(String path) { super(path); }
}
