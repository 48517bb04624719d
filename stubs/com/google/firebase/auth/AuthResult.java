// Stand-in for Firebase Auth's com.google.firebase.auth.AuthResult (not served here).
package com.google.firebase.auth;

/** Result of a sign-in or account creation. */
public interface AuthResult {
}
