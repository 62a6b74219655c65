/*
 * Verifies the signed-in user's phone number with Firebase phone auth before continuing. The saved
 * profile supplies the greeting and the number, sent as "+91" plus the stored contact with a
 * 60-second timeout. verificationCallbacks store the verification id, or sign in directly when
 * verification completes. A six-character code reveals the verify button, which builds a
 * credential from the stored id. Both sign-in paths report to VerificationCompleteListener. When
 * offline, only the network error dialog appears.
 */
package com.valralio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.valralio.R;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.PhoneAuthCredential;
import app.listeners.VerificationCompleteListener;
import app.main.NetworkErrorActivity;
import app.main.ProfileStore;
import app.model.UserProfile;

import java.util.concurrent.TimeUnit;

public class VerificationActivity extends NetworkErrorActivity {

    // Vars
    public EditText codeField;
    public TextView messageView;
    public Button verifyButton;
    /**
     * Null until onCodeSent runs; both credential builds use it.
     */
    public String verificationId;
    /**
     * Set only in the online branch of onCreate; all sign-ins go through it.
     */
    public FirebaseAuth auth;

    // Listeners
    public PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks =
            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                @Override
                public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                    super.onCodeSent(s, forceResendingToken);

                    // The id is kept so a typed or auto-read code can be paired with it later.
                    verificationId = s;
                }

                @Override
                public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {

                    String code = phoneAuthCredential.getSmsCode();
                    // When a code arrives with the callback, it is shown in the field and sign-in
                    // uses the same completion listener as the verify button. A verification done
                    // without a code signs in with the credential it completed with.
                    if (code != null) {
                        codeField.setText(code);
                        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
                        auth.signInWithCredential(credential)
                                .addOnCompleteListener(VerificationActivity.this, new VerificationCompleteListener(VerificationActivity.this));
                    } else {
                        auth.signInWithCredential(phoneAuthCredential)
                                .addOnCompleteListener(VerificationActivity.this, new VerificationCompleteListener(VerificationActivity.this));
                    }
                }

                @Override
                public void onVerificationFailed(FirebaseException e) {
                    // Shows the Firebase message; verification is not restarted.
                    Toast.makeText(VerificationActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            };


    ///////// OnCreate Life Cycle Method ///////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        // Must be set before the profile lookup on the next lines.
        context = this;


        // The profile is read even when offline, although only the online branch uses it.
        UserProfile userProfile = ProfileStore.getInstance(context).loadProfile();


        if (isOnline()) {
            messageView = findViewById(R.id.tv_message);
            codeField = findViewById(R.id.et_code);
            verifyButton = findViewById(R.id.btn_verify);

            RelativeLayout relativeLayout = findViewById(R.id.relativeLayout);
            ProgressBar progressBar = findViewById(R.id.progressBar);


            // Greets by username and shows the number the code is sent to.
            messageView.setText("Hi " + userProfile.keyusername + " OTP has been sent on your registered mobile number " + userProfile.keycontact);

            auth = FirebaseAuth.getInstance();

            // Request the OTP for the registered mobile number
            String mobile = userProfile.keycontact;
            // Both this instance and auth come from the default FirebaseApp.
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(com.google.firebase.FirebaseApp.getInstance());
            // Example: a stored contact "9876543210" becomes "+919876543210".
            String phoneNumber = "+91" + mobile;
            // Callbacks run on the main thread, so they can update codeField directly. The code
            // expires after 60 seconds.
            PhoneAuthProvider.getInstance(firebaseAuth).verifyPhoneNumber(phoneNumber, 60L, TimeUnit.SECONDS, com.google.android.gms.tasks.TaskExecutors.MAIN_THREAD, verificationCallbacks);

            // TextWatcher
            codeField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The button shows only at exactly six characters; five or seven hide it.
                    if (codeField.getText().toString().length() == 6) {
                        verifyButton.setVisibility(View.VISIBLE);
                    } else {
                        verifyButton.setVisibility(View.GONE);
                    }
                }
            });

            verifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String verifyCode = codeField.getText().toString().trim();
                    // Checks the trimmed length, while visibility uses the raw length. So "12345 "
                    // shows the button but trims to five characters and gets the error.
                    if (!verifyCode.isEmpty() && verifyCode.length() >= 6) {
                        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, verifyCode);
                        auth.signInWithCredential(credential)
                                .addOnCompleteListener(VerificationActivity.this, new VerificationCompleteListener(VerificationActivity.this));
                    } else {
                        codeField.setError("Enter valid code");
                        codeField.requestFocus();
                    }
                }
            });

        } else {
            showNetworkErrorDialog();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Same exit as signup: back to LoginActivity with the activities above it cleared, then
        // this one finishes.
        Intent intent = new Intent(VerificationActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Assigned at the start of onCreate; used to load the profile.
     */
    public Context context;
}
