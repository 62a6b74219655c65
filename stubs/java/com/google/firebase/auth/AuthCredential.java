// Stand-in for the Firebase sign-in credential (firebase-auth is not served here): what
// FirebaseAuth.signInWithCredential takes.
package com.google.firebase.auth;

/**
 * No getProvider here, unlike the library's credential.
 */
public abstract class AuthCredential {
}
