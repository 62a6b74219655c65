// Stand-in for the Firebase sign-in service (firebase-auth is not served here, and the service can't
// be reached): it signs in with a phone credential only when the code is the one that
// PhoneAuthProvider sent for that verification id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    // Code sent for each verification id
    final Map<String, String> sentCodes = new HashMap<String, String>();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /**
     * Ignores the app, unlike the library, which keeps one instance per app.
     */
    public static FirebaseAuth getInstance(FirebaseApp app) {
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phoneCredential = (PhoneAuthCredential) credential;
            String sentCode;
            synchronized (sentCodes) {
                sentCode = sentCodes.get(phoneCredential.verificationId);
            }
            if (sentCode != null && sentCode.equals(phoneCredential.smsCode)) {
                // No current user is set, unlike the library's sign-in.
                return Tasks.forResult((AuthResult) new AuthResult() {
                });
            }
        }
        return Tasks.forException(new FirebaseException("The verification code is invalid for this verification id."));
    }
}
