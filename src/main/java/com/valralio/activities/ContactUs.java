package com.valralio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import b.b.k.m;
import b.u.x;

import com.google.android.material.snackbar.Snackbar;
import com.valralio.R;

import d.a.b.p;
import d.a.b.t;
import d.a.b.v.i_2;
import app.model.UserProfile;
import app.main.ProfileStore;

import java.util.HashMap;
import java.util.Map;

public class ContactUs extends m {
    public EditText et_email;
    public EditText et_message;
    public EditText et_name;
    public EditText et_phone;
    public EditText et_title;
    public RelativeLayout layout;
    public Button sendBtn;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_contact_us);
        if (!ProfileStore.getInstance(this).isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        final UserProfile profile = ProfileStore.getInstance(this).loadProfile();
        n().c(true);
        n().d(true);
        this.et_name = (EditText) findViewById(R.id.et_name);
        this.et_email = (EditText) findViewById(R.id.et_email);
        this.et_phone = (EditText) findViewById(R.id.et_phone);
        this.et_title = (EditText) findViewById(R.id.et_title);
        this.et_message = (EditText) findViewById(R.id.et_message);
        this.sendBtn = (Button) findViewById(R.id.btn_send);
        this.layout = (RelativeLayout) findViewById(R.id.relativeLayout);
        this.et_name.setText(profile.name);
        this.et_email.setText(profile.email);
        this.et_phone.setText(profile.phone);
        this.sendBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String title = et_title.getText().toString();
                String message = et_message.getText().toString();
                RelativeLayout titleLayout = layout;
                String msg = "Title required";
                if (TextUtils.isEmpty(title)) {
                    Snackbar.a(titleLayout, msg, 0).j();
                } else if (TextUtils.isEmpty(message)) {
                    RelativeLayout messageLayout = layout;
                    String messageError = "Message required";
                    Snackbar.a(messageLayout, messageError, 0).j();
                } else {
                    sendMessage();
                }
            }
        });
    }

    @Override
    public boolean r() {
        f.a();
        return true;
    }

    public void onBackPressed() {
        f.a();
    }

    public void sendMessage() {
        final UserProfile profile = ProfileStore.getInstance(this).loadProfile();
        i_2 sendMsgRequest = new i_2(1, "https://store-api.example/onestore/api/api_send_message.php", new p.b_2() {
            public void a(Object result) {
                Snackbar.a(layout, (String) result, 0).j();
            }
        }, new p.a_2() {
            public void a(t volleyError) {
            }
        }) {
            public Map<String, String> d() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(profile.userId));
                params.put("title", et_title.getText().toString());
                params.put("message", et_message.getText().toString());
                return params;
            }
        };
        x.d(this).a(sendMsgRequest);
    }
}
