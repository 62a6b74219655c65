/*
 * Asks for an email address and posts it, with a freshly made random token, to the password-reset
 * endpoint. The submit button first rejects an empty field with an inline error, then a malformed
 * address with a snackbar; only a matching address reaches sendResetEmail. The progress bar shows
 * while the request runs and hides on either reply or error, and the reply text is shown
 * unchanged.
 */
package com.valralio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.toolbox.Volley;

import com.google.android.material.snackbar.Snackbar;
import com.valralio.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ForgotPassword extends AppCompatActivity {
    public EditText et_email;
    public RelativeLayout layout;
    public ProgressBar progressBar;
    public Button submitButton;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.et_email = findViewById(R.id.et_email);
        this.submitButton = findViewById(R.id.btn_forgot_password);
        this.layout = findViewById(R.id.relativeLayout);
        this.progressBar = findViewById(R.id.progressBar);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String email = et_email.getText().toString();
                // Empty input sets the error on the field and moves focus to it, and nothing is
                // sent.
                if (TextUtils.isEmpty(email)) {
                    et_email.setError("Please enter your email");
                    et_email.requestFocus();
                    return;
                }
                if (email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                    sendResetEmail();
                } else {
                    Snackbar.make(layout, "Invalid Email", Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Back always leads to the login screen: CLEAR_TOP brings an existing login activity in the
     * task forward by removing the ones above it, and this screen finishes.
     */
    public void onBackPressed() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void sendResetEmail() {
        this.progressBar.setVisibility(View.VISIBLE);
        StringRequest sendEmailRequest = new StringRequest(Request.Method.POST, "https://store-api.example/onestore/api/api_forgot_password.php", new Response.Listener<String>() {
            public void onResponse(String result) {
                Snackbar.make(layout, result, Snackbar.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                progressBar.setVisibility(View.GONE);
            }
        }) {
            public Map<String, String> getParams() {
                // A new token is made each time Volley asks for the body, so a retried request
                // carries a different one.
                String uuid = UUID.randomUUID().toString();
                Map<String, String> params = new HashMap<>();
                params.put("email", et_email.getText().toString());
                params.put("token", uuid);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(sendEmailRequest);
    }
}
