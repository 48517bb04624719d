// Stand-in for Firebase Realtime Database's com.google.firebase.database.DatabaseError (not served
// here). The stand-in never cancels a read, so nothing creates one yet.
package com.google.firebase.database;

import androidx.annotation.NonNull;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    @NonNull
    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
