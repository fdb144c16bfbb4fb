/* Stand-in for Firebase Realtime Database's Query: reads its path's value from the local data file
 * and hands it to a value listener on the main looper. A missing file or key gives a snapshot
 * whose value is null; an unreadable file gives onCancelled. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;

public class Query {
    private final String path;

    Query(String path) { this.path = path; }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            DataSnapshot snapshot = new DataSnapshot(read());
            main.post(() -> listener.onDataChange(snapshot));
        } catch (IOException | JSONException e) {
            DatabaseError error = new DatabaseError("cannot read " + FirebaseDatabase.dataFile() + ": " + e);
            main.post(() -> listener.onCancelled(error));
        }
        return listener;
    }

    /** Hands the path's value to the listener once, the same way. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        addValueEventListener(listener);
    }

    private Object read() throws IOException, JSONException {
        String text;
        try {
            text = new String(Files.readAllBytes(Paths.get(FirebaseDatabase.dataFile())), StandardCharsets.UTF_8);
        } catch (NoSuchFileException e) {
            return null;
        }
        Object node = new JSONObject(text);
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
        }
        return node == JSONObject.NULL ? null : node;
    }
}
