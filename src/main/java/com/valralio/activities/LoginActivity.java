/*
 * Runs a phone-number login screen. It checks that the entered number is ten digits, posts it as a
 * form field, parses the JSON reply, stores the returned user profile and opens either the
 * delivery screen or the verification screen based on the user's status. Control flows from
 * onCreate through initViews and the button listener to attemptLogin, sendLoginRequest and finally
 * the response callbacks. The view fields are shared state that initViews fills, so they stay null
 * when the device is offline at creation, and no listeners are attached in that case.
 */
package com.valralio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.valralio.R;
import com.valralio.activities.Deliveryboy.DeliveryboyMain;

import app.main.NetworkErrorActivity;
import app.main.ProfileStore;
import app.main.RequestManager;
import app.model.UserProfile;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends NetworkErrorActivity {

    /**
     * These view references are assigned only in initViews, and every later method reads them
     * without a null check.
     */
    public Button loginButton;
    public TextView signupText;
    public EditText numberInput;
    public RelativeLayout rootLayout;
    public ProgressBar progressBar;

    public LoginActivity() {
    }

    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP drops any activities above an existing MainActivity in the task,
        // and finish removes this screen, so Back always leads to MainActivity rather than to
        // whatever came before login.
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // When offline here, initViews and the listener setup are both skipped, so the screen
        // shows its layout with no working controls.
        if (isOnline()) {
            initViews();

            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Connectivity is checked again on each click because it can change after the
                    // screen was created.
                    if(isOnline()) {
                        attemptLogin();
                    } else {
                        showNetworkErrorDialog();
                    }
                }
            });

            signupText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent signup = new Intent(LoginActivity.this, SignupActivity.class);
                    startActivity(signup);
                    // Finishing keeps the login screen off the back stack behind signup.
                    finish();
                }
            });
        } else {
            showNetworkErrorDialog();
        }


    }

    public void initViews() {
        loginButton = findViewById(R.id.btn_login);
        signupText = findViewById(R.id.tv_signup);
        rootLayout = findViewById(R.id.rl_layout);
        numberInput = findViewById(R.id.et_number);
        progressBar = findViewById(R.id.progressBar);
    }

    public void sendLoginRequest() {
        // The number is read again rather than passed in, because attemptLogin has just validated
        // the same field text. It is final so the anonymous getParams override can capture it.
        final String number = numberInput.getText().toString();
        progressBar.setVisibility(View.VISIBLE);

        StringRequest loginRequest = new StringRequest(Request.Method.POST, "https://api.example/onestore/api/api_authentication.php?apicall=login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject login = new JSONObject(response);
                            // An "error" value of false means success. A missing "error" key
                            // throws JSONException, which is handled by the catch below.
                            if (!login.getBoolean("error")) {
                                JSONObject user = login.getJSONObject("user");
                                // The spinner is hidden before any field is read, so a later parse
                                // failure still leaves it hidden.
                                progressBar.setVisibility(View.GONE);

                                String status = user.getString("status");

                                // The comparison is exact and case-sensitive. Any other status,
                                // including a differently cased one, goes to VerificationActivity.
                                if(status.equals("delivery_boy")) {
                                    // Any missing or mistyped key makes a getter throw before
                                    // saveProfile runs, so no partial profile is stored and the
                                    // user sees "Network Error" instead.
                                    UserProfile userProfile = new UserProfile(
                                            user.getInt("user_id"),
                                            user.getString("username"),
                                            user.getString("email"),
                                            user.getString("contact"),
                                            user.getString("house_no"),
                                            user.getString("street_address"),
                                            user.getString("type"),
                                            user.getString("shipping_address"),
                                            user.getString("pincode"),
                                            user.getString("area"),
                                            user.getString("city"),
                                            user.getString("state"),
                                            user.getString("profile"),
                                            user.getString("status"),
                                            user.getString("verified")
                                    );

                                    // The profile is saved before the next activity starts, so
                                    // that screen can read it from ProfileStore.
                                    ProfileStore.getInstance(getApplicationContext()).saveProfile(userProfile);
                                    finish();
                                    startActivity(new Intent(getApplicationContext(), DeliveryboyMain.class));
                                }else {
                                    Log.e("LoginActivity", "status "+status);
                                    UserProfile userProfile = new UserProfile(
                                            user.getInt("user_id"),
                                            user.getString("username"),
                                            user.getString("email"),
                                            user.getString("contact"),
                                            user.getString("house_no"),
                                            user.getString("street_address"),
                                            user.getString("type"),
                                            user.getString("shipping_address"),
                                            user.getString("pincode"),
                                            user.getString("area"),
                                            user.getString("city"),
                                            user.getString("state"),
                                            user.getString("profile"),
                                            user.getString("status"),
                                            user.getString("verified")
                                    );

                                    ProfileStore.getInstance(getApplicationContext()).saveProfile(userProfile);
                                    finish();
                                    startActivity(new Intent(getApplicationContext(), VerificationActivity.class));

                                }
                            } else {
                                // A rejected login shows the server's own "message" text. A reply
                                // lacking that key throws into the catch below.
                                Snackbar.make(rootLayout, login.getString("message"), Snackbar.LENGTH_LONG).show();
                                progressBar.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // This catch covers both a body that is not JSON and a success reply
                            // with missing user fields.
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            Snackbar.make(rootLayout, "Network Error", Snackbar.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport or HTTP failure only hides the spinner and shows the user no
                        // message.
                        progressBar.setVisibility(View.GONE);
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                // The POST body carries a single form field, "contact", holding the raw input
                // text.
                Map<String, String> params = new HashMap<>();
                params.put("contact", number);
                return params;
            }
        };

        // Enqueuing returns at once, and the listeners above run later when the reply or error
        // arrives.
        RequestManager.getInstance(LoginActivity.this).enqueue(loginRequest);

    }

    public void attemptLogin() {
        // matches() tests the whole string, so only exactly ten ASCII digits pass. For example,
        // "9876543210" passes, while "+919876543210" (13 characters), "12345" and an empty field
        // fail and get the same snackbar.
        String phonePattern = "[0-9]{10}";
        String number = numberInput.getText().toString();

        if (number.matches(phonePattern)) {
            sendLoginRequest();
        } else {
            Snackbar.make(rootLayout, "Number is required", Snackbar.LENGTH_LONG).show();
        }
    }
}
