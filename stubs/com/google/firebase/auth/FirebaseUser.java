// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseUser (not served here).
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StubBackend;

import java.util.concurrent.Callable;

public class FirebaseUser {

    private final StubBackend.Account account;

    FirebaseUser(StubBackend.Account account) {
        this.account = account;
    }

    @NonNull
    public String getUid() {
        return account.uid;
    }

    public String getEmail() {
        return account.email;
    }

    /**
     * Reads the account's current flag directly. Firebase's FirebaseUser keeps its value until
     * reload() is called.
     */
    public boolean isEmailVerified() {
        return account.verified;
    }

    /** Records a verification email to this account's address (StubBackend.data().sentEmails). */
    @NonNull
    public Task<Void> sendEmailVerification() {
        return StubBackend.later(new Callable<Void>() {
            @Override
            public Void call() {
                StubBackend.data().sentEmails.add("verification:" + account.email);
                return null;
            }
        });
    }
}
