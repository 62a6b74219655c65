/*
 * Lets a logged-in user send a titled message to the store. The name, email and phone fields are
 * prefilled from the stored profile, and the send button requires a title and a message.
 * sendMessage then posts them with the user id through Volley. A user who is not logged in is sent
 * to the login screen instead, and the server's reply text is shown in a snackbar unchanged.
 */
package com.valralio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.toolbox.Volley;

import com.google.android.material.snackbar.Snackbar;
import com.valralio.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.model.UserProfile;
import app.main.ProfileStore;

import java.util.HashMap;
import java.util.Map;

public class ContactUs extends AppCompatActivity {
    public EditText et_email;
    public EditText et_message;
    public EditText et_name;
    public EditText et_phone;
    public EditText et_title;
    public RelativeLayout layout;
    public Button sendBtn;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // The early return leaves the form unwired, and the login screen opens on top of this
        // activity, which is not finished.
        if (!ProfileStore.getInstance(this).isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        final UserProfile profile = ProfileStore.getInstance(this).loadProfile();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.et_name = findViewById(R.id.et_name);
        this.et_email = findViewById(R.id.et_email);
        this.et_phone = findViewById(R.id.et_phone);
        this.et_title = findViewById(R.id.et_title);
        this.et_message = findViewById(R.id.et_message);
        this.sendBtn = findViewById(R.id.btn_send);
        this.layout = findViewById(R.id.relativeLayout);
        // Only these three fields are prefilled; the title and message are typed by the user.
        this.et_name.setText(profile.keyusername);
        this.et_email.setText(profile.keyemail);
        this.et_phone.setText(profile.keycontact);
        this.sendBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String title = et_title.getText().toString();
                String message = et_message.getText().toString();
                // The title is checked first, so with both fields empty only Title required shows.
                // Text of only spaces counts as filled, since isEmpty checks length alone.
                if (TextUtils.isEmpty(title)) {
                    Snackbar.make(layout, "Title required", Snackbar.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(message)) {
                    Snackbar.make(layout, "Message required", Snackbar.LENGTH_LONG).show();
                } else {
                    sendMessage();
                }
            }
        });
    }

    /**
     * Returning true marks the toolbar up arrow as handled after routing it through the back
     * dispatcher.
     */
    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Loads the profile again for the user id instead of reusing the one from onCreate, and builds
     * a new request queue for each send. The error listener is empty, so a failed send shows no
     * message.
     */
    public void sendMessage() {
        final UserProfile profile = ProfileStore.getInstance(this).loadProfile();
        StringRequest sendMsgRequest = new StringRequest(Request.Method.POST, "https://store-api.example/onestore/api/api_send_message.php", new Response.Listener<String>() {
            public void onResponse(String result) {
                Snackbar.make(layout, result, Snackbar.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            // Volley calls this when it builds the form body, so the title and message are read
            // from the fields at that moment, not when the button was pressed.
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(profile.keyid));
                params.put("title", et_title.getText().toString());
                params.put("message", et_message.getText().toString());
                return params;
            }
        };
        Volley.newRequestQueue(this).add(sendMsgRequest);
    }
}
