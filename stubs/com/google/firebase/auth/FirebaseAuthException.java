// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuthException (not served here).
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {

    public FirebaseAuthException(@NonNull String detailMessage) {
        super(detailMessage);
    }
}
