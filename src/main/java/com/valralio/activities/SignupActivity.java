/*
 * Runs a signup form that validates its fields, checks that the email is unused, and then submits
 * the signup request. validateForm checks the fields in a fixed order and stops at the first
 * failure, then requires the terms box before calling checkUserExists. That method POSTs the email
 * and contact. CheckUserListener then either reports the email as taken or queues the signup
 * request through RequestManager, passing itself so that request can use the form values.
 * Connectivity is checked at creation and again on each signup tap.
 */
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

import com.android.volley.toolbox.Volley;

import com.google.android.material.snackbar.Snackbar;
import com.valralio.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.listeners.SignupErrorListener;
import app.listeners.SignupParamsRequest;
import app.listeners.SignupResponseListener;
import app.main.NetworkErrorActivity;
import app.main.RequestManager;

import java.util.HashMap;
import java.util.Map;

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
        // Back always goes to LoginActivity. CLEAR_TOP removes any activities above an existing
        // LoginActivity in the task, and this one is finished.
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

        // When offline at creation, no views are bound and no listeners are set; only the error
        // dialog appears.
        if (isOnline()) {
            // Initialize CheckBox
            termsCheckBox = findViewById(R.id.check);
            // Terms Conditions Link
            termsLink = findViewById(R.id.tv_condition);
            termsLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the terms page in whatever app handles web links.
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
                    // Connectivity is rechecked on every tap, so a lost connection shows the
                    // dialog instead of validating.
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


    /**
     * Reads the fields again without trimming. Only email and contact are posted; username is
     * passed on to the listener for the later signup request.
     */
    public void checkUserExists() {

        progressBar.setVisibility(View.VISIBLE);
        final String username = usernameField.getText().toString();
        final String email = emailField.getText().toString();
        final String contact = contactField.getText().toString();

        String CHECK_USER_URL = "https://store.example/onestore/api/api_check_user.php";

        // On a network or server error the progress bar is hidden and no message is shown.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CHECK_USER_URL, new CheckUserListener(username, email, contact), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("contact", contact);

                return params;
            }
        };

        // A new request queue is made per call, while the signup request uses the shared
        // RequestManager.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * The check-user listener: an unused email goes on to the signup request with the form's
     * values.
     */
    public class CheckUserListener implements Response.Listener<String> {
        /**
         * Gives holders of this listener a reference to the enclosing activity.
         */
        public final SignupActivity activity = SignupActivity.this;
        public final String username, email, contact;

        public CheckUserListener(String username, String email, String contact) {
            this.username = username;
            this.email = email;
            this.contact = contact;
        }

            @Override
            public void onResponse(String response) {

                // Hidden before branching, so both outcomes end with the spinner gone.
                progressBar.setVisibility(View.GONE);

                // Only an exact body of "1" counts as taken. Any other body, including error text,
                // goes on to signup.
                if (response.equals("1")) {
                    Snackbar.make(rootLayout, "This email is already associated with another account", Snackbar.LENGTH_LONG).show();
                } else {
                    SignupParamsRequest paramsRequest = new SignupParamsRequest(
                            this,
                            1,
                            "https://store.example/onestore/api/api_authentication.php?apicall=signup",
                            new SignupResponseListener(this),
                            new SignupErrorListener(this));

                    // Queued on the app-wide RequestManager, which is obtained with the activity
                    // as context.
                    RequestManager.getInstance(SignupActivity.this).enqueue(paramsRequest);
                }

            }
    }


    /**
     * Fields are trimmed first, so input made only of spaces counts as empty. Empty fields get an
     * inline error and focus; format failures show a snackbar instead.
     */
    public void validateForm() {

        final String username = usernameField.getText().toString().trim();
        final String email = emailField.getText().toString().trim();
        final String contact = contactField.getText().toString().trim();


        if (TextUtils.isEmpty(username)) {
            usernameField.setError("Please Enter username");
            usernameField.requestFocus();
            return;
        } else if (TextUtils.isEmpty(email)) {
            emailField.setError("Please Enter email");
            emailField.requestFocus();
            return;
        } else if (!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
            Snackbar.make(rootLayout, "Invalid email format", Snackbar.LENGTH_LONG).show();
            return;
        } else if (TextUtils.isEmpty(contact)) {
            contactField.setError("Please Enter contact");
            contactField.requestFocus();
            return;
        } else if (!contact.matches("[0-9]{10}")) {
            Snackbar.make(rootLayout, "Invalid contact", Snackbar.LENGTH_LONG).show();
            return;
        }


        // The email is always non-empty by this point, so only the terms checkbox decides whether
        // the check request is sent.
        if (!TextUtils.isEmpty(email)) {

            if (termsCheckBox.isChecked()) {
                checkUserExists();
            } else {
                Snackbar.make(rootLayout, "Read and Agree with our Terms and Conditions", Snackbar.LENGTH_LONG).show();
            }

        }
    }

}
