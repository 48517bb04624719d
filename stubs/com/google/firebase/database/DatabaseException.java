// Stand-in for Firebase Realtime Database's com.google.firebase.database.DatabaseException (not
// served here).
package com.google.firebase.database;

/** A database failure, e.g. a value that doesn't convert to the asked class. */
public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
