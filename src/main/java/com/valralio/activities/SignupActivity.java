package com.valralio.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.u.x;

import com.google.android.material.snackbar.Snackbar;
import com.valralio.R;

import d.a.b.p;
import d.a.b.t;
import d.a.b.v.i_2;
import app.listeners.SignupErrorListener;
import app.listeners.SignupParamsRequest;
import app.listeners.SignupResponseListener;
import app.main.NetworkErrorActivity;
import app.main.RequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Signup screen: it validates the form, asks the server whether the email is already used, and
 * only then sends the signup request.
 */
public class SignupActivity extends NetworkErrorActivity {



    // Vars
    public EditText usernameField, emailField, contactField;
    // Views
    public Button signupButton;
    public TextView termsLink;
    public CheckBox termsCheckBox;
    // Root layout
    public RelativeLayout rootLayout;
    // Progress bar
    public ProgressBar progressBar;

    @Override
    public void onBackPressed() {
        // CLEAR_TOP brings an existing LoginActivity in the task forward and removes the screens
        // above it, instead of stacking a new one.
        Intent intent = new Intent(SignupActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        if (isOnline()) {
            // Initialize CheckBox
            termsCheckBox = findViewById(R.id.check);
            // Terms Conditions Link
            termsLink = findViewById(R.id.tv_condition);
            termsLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent termsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/onestore/tearms"));
                    startActivity(termsIntent);
                }
            });
            usernameField = findViewById(R.id.et_username);
            emailField = findViewById(R.id.et_email);
            contactField = findViewById(R.id.et_contact);

            rootLayout = findViewById(R.id.relativeLayout);
            progressBar = findViewById(R.id.progressBar);

            signupButton = findViewById(R.id.btn_signup);
            signupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked again at click time, because it can change after
                    // onCreate.
                    if (isOnline()) {
                        validateForm();
                    } else {
                        showNetworkErrorDialog();
                    }
                }
            });
        } else {
            showNetworkErrorDialog();
        }
    }


    public void checkUserExists() {

        progressBar.setVisibility(View.VISIBLE);
        final String username = usernameField.getText().toString();
        final String email = emailField.getText().toString();
        final String contact = contactField.getText().toString();

        String CHECK_USER_URL = "https://store.example/onestore/api/api_check_user.php";

        // Method 1 is a POST request
        i_2 stringRequest = new i_2(1, CHECK_USER_URL, new p.b_2() {
            @Override
            public void a(Object o) {
                String response = (String) o;

                progressBar.setVisibility(View.GONE);

                // A body of exactly "1" is treated as an existing account. Any other body,
                // including an empty one, continues to signup.
                if (response.equals("1")) {
                    Snackbar.a(rootLayout, "This email is already associated with another account", Snackbar.LENGTH_LONG).j();
                } else {
                    SignupParamsRequest paramsRequest = new SignupParamsRequest(
                            this,
                            1,
                            "https://store.example/onestore/api/api_authentication.php?apicall=signup",
                            new SignupResponseListener(this),
                            new SignupErrorListener(this));

                    RequestManager.getInstance(SignupActivity.this).enqueue(paramsRequest);
                }

            }
        }, new p.a_2() {
            @Override
            public void a(t error) {
                // A failed check only hides the progress bar; no message is shown.
                progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> d() {

                // Only email and contact are posted as form fields.
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("contact", contact);

                return params;
            }
        };

        x.d(this).a(stringRequest);
    }


    public void validateForm() {

        final String username = usernameField.getText().toString().trim();
        final String email = emailField.getText().toString().trim();
        final String contact = contactField.getText().toString().trim();


        // Checks run in order and stop at the first failure. The terms checkbox is only looked at
        // once every field passes.
        if (TextUtils.isEmpty(username)) {
            usernameField.setError("Please Enter username");
            usernameField.requestFocus();
            return;
        } else if (TextUtils.isEmpty(email)) {
            emailField.setError("Please Enter email");
            emailField.requestFocus();
            return;
        } else if (!email.matches("[a-zA-Z0-9._-]+@gmail.com")) {
            Snackbar.a(rootLayout, "Invalid email format", Snackbar.LENGTH_LONG).j();
            return;
        } else if (TextUtils.isEmpty(contact)) {
            contactField.setError("Please Enter contact");
            contactField.requestFocus();
            return;
        } else if (!contact.matches("[0-9]{10}")) {
            Snackbar.a(rootLayout, "Invalid contact", Snackbar.LENGTH_LONG).j();
            return;
        }


        if (!TextUtils.isEmpty(email)) {

            if (termsCheckBox.isChecked()) {
                checkUserExists();
            } else {
                Snackbar.a(rootLayout, "Read and Agree with our Terms and Conditions", Snackbar.LENGTH_LONG).j();
            }

        }
    }

}
