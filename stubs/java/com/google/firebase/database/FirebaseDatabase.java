/* Stand-in for Firebase Realtime Database (this package): a plain local database read from the
 * JSON file stubs/firebase.json (relative to the working directory; the system property
 * firebase.database.file names another), e.g. {"keyAgent": "<token>", "app_version": 1.0}.
 * A value listener gets the path's value once, on the main looper, like the real first answer. */
package com.google.firebase.database;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private FirebaseDatabase() { }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /** The reference to a path, its parts split by "/". */
    public DatabaseReference getReference(String path) { return new DatabaseReference(path); }

    static String dataFile() { return System.getProperty("firebase.database.file", "stubs/firebase.json"); }
}
