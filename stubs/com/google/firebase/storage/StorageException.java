// Stand-in for Firebase Storage's com.google.firebase.storage.StorageException (not served here).
package com.google.firebase.storage;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

/**
 * Offers no getErrorCode, unlike Firebase Storage's StorageException.
 */
public class StorageException extends FirebaseException {

    StorageException(@NonNull String message) {
        super(message);
    }

    StorageException(@NonNull String message, Throwable cause) {
        super(message);
        initCause(cause);
    }
}
