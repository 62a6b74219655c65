// Stand-in for the Firebase sign-in result (firebase-auth is not served here): the result type of a
// successful FirebaseAuth.signInWithCredential task.
package com.google.firebase.auth;

/**
 * No getUser here, unlike the library's result.
 */
public interface AuthResult {
}
