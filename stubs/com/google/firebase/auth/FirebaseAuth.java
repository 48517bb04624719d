// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuth, not served here): email and
// password accounts kept by com.google.firebase.StubBackend, answers on the main thread.
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.StubBackend;

import java.util.UUID;
import java.util.concurrent.Callable;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    @NonNull
    public static FirebaseAuth getInstance(@NonNull FirebaseApp app) {
        return INSTANCE;
    }

    /** The signed-in user, or null. */
    @Nullable
    public FirebaseUser getCurrentUser() {
        StubBackend.Account account = StubBackend.data().signedIn;
        return account == null ? null : new FirebaseUser(account);
    }

    @NonNull
    public Task<AuthResult> signInWithEmailAndPassword(@NonNull final String email, @NonNull final String password) {
        return StubBackend.later(new Callable<AuthResult>() {
            @Override
            public AuthResult call() throws Exception {
                StubBackend.Account account = find(email);
                if (account == null) {
                    // This stub throws a plain FirebaseAuthException, where Firebase throws its
                    // invalid-user or invalid-credentials subclasses.
                    throw new FirebaseAuthException("There is no user record corresponding to this identifier. The user may have been deleted.");
                }
                if (!account.password.equals(password)) {
                    throw new FirebaseAuthException("The password is invalid or the user does not have a password.");
                }
                return signIn(account);
            }
        });
    }

    /** Creates an unverified account and signs it in. */
    @NonNull
    public Task<AuthResult> createUserWithEmailAndPassword(@NonNull final String email, @NonNull final String password) {
        return StubBackend.later(new Callable<AuthResult>() {
            @Override
            public AuthResult call() throws Exception {
                // There is no password strength check here. Firebase rejects passwords shorter
                // than six characters and throws a collision subclass for a taken email.
                if (find(email) != null) {
                    throw new FirebaseAuthException("The email address is already in use by another account.");
                }
                StubBackend.Account account = new StubBackend.Account();
                account.email = email;
                account.password = password;
                account.uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
                account.verified = false;
                StubBackend.data().accounts.add(account);
                return signIn(account);
            }
        });
    }

    /** Records a password reset email for a known account; fails for an unknown email. */
    @NonNull
    public Task<Void> sendPasswordResetEmail(@NonNull final String email) {
        return StubBackend.later(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                StubBackend.Account account = find(email);
                if (account == null) {
                    throw new FirebaseAuthException("There is no user record corresponding to this identifier. The user may have been deleted.");
                }
                StubBackend.data().sentEmails.add("passwordReset:" + account.email);
                return null;
            }
        });
    }

    public void signOut() {
        StubBackend.data().signedIn = null;
    }

    private static StubBackend.Account find(String email) {
        for (StubBackend.Account account : StubBackend.data().accounts) {
            if (account.email.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    private static AuthResult signIn(StubBackend.Account account) {
        StubBackend.data().signedIn = account;
        return new AuthResult() {
        };
    }
}
