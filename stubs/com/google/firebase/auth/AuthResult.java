// Stand-in for Firebase Auth's com.google.firebase.auth.AuthResult (not served here).
package com.google.firebase.auth;

public interface AuthResult {
}
