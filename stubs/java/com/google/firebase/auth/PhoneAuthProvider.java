// Stand-in for Firebase phone verification (firebase-auth is not served here, and no SMS can be sent):
// each verification makes a six-digit code for a new verification id and reports it with onCodeSent.
// Test hooks: codeSentTo(phoneNumber) reads the code the "SMS" carried; receiveSms(phoneNumber) plays
// the device reading that SMS by itself (onVerificationCompleted with the code).
package com.google.firebase.auth;

import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final SecureRandom random = new SecureRandom();
    // Last verification for each phone number
    private static final Map<String, Verification> sent = new HashMap<String, Verification>();

    private final FirebaseAuth auth;

    private PhoneAuthProvider(FirebaseAuth auth) {
        this.auth = auth;
    }

    public static PhoneAuthProvider getInstance(FirebaseAuth auth) {
        return new PhoneAuthProvider(auth);
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /**
     * timeout and unit are ignored, and no time-out is ever reported, unlike the library, which
     * calls onCodeAutoRetrievalTimeOut once the timeout passes without the SMS being read.
     */
    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Executor executor,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{7,14}")) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseException("The format of the phone number " + phoneNumber + " is incorrect."));
                }
            });
            return;
        }
        final Verification verification = new Verification();
        verification.id = UUID.randomUUID().toString();
        verification.code = String.format("%06d", random.nextInt(1000000));
        verification.executor = executor;
        verification.callbacks = callbacks;
        synchronized (auth.sentCodes) {
            auth.sentCodes.put(verification.id, verification.code);
        }
        synchronized (sent) {
            sent.put(phoneNumber, verification);
        }
        Log.i("PhoneAuthProvider", "SMS to " + phoneNumber + ": verification code " + verification.code);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verification.id, new ForceResendingToken());
            }
        });
    }

    // Test hook: the code last sent to this phone number, or null
    public static String codeSentTo(String phoneNumber) {
        synchronized (sent) {
            Verification verification = sent.get(phoneNumber);
            return verification == null ? null : verification.code;
        }
    }

    // Test hook: the device reads the last SMS sent to this phone number by itself
    public static void receiveSms(String phoneNumber) {
        final Verification verification;
        synchronized (sent) {
            verification = sent.get(phoneNumber);
        }
        if (verification != null) {
            verification.executor.execute(new Runnable() {
                @Override
                public void run() {
                    verification.callbacks.onVerificationCompleted(getCredential(verification.id, verification.code));
                }
            });
        }
    }

    private static class Verification {
        String id;
        String code;
        Executor executor;
        OnVerificationStateChangedCallbacks callbacks;
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    /**
     * Lacks the library's onCodeAutoRetrievalTimeOut, which its callbacks can override.
     */
    public abstract static class OnVerificationStateChangedCallbacks {

        public void onCodeSent(String verificationId, ForceResendingToken forceResendingToken) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential);

        public abstract void onVerificationFailed(FirebaseException e);
    }
}
