/* Stand-in for Firebase Realtime Database's ValueEventListener: gets a path's value, or an error. */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);
    void onCancelled(DatabaseError error);
}
