/*
 * Passes sign-up details on to VerificationActivity. It reads the username, email, contact and
 * password extras, pre-fills the phone field with the contact, and on the button press forwards
 * all four, with the contact replaced by whatever the phone field now holds.
 */
package com.valralio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valralio.R;

public class OTPActivity extends AppCompatActivity {
    public EditText phoneInput;
    public Button sendOtpButton;
    public TextView messageView;

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        initViews();
    }

    public void initViews() {
        Intent intent = getIntent();
        // getExtras() is null when the starting intent carries no extras, so this screen must
        // always be started with them.
        String username = intent.getExtras().getString("username");
        String email = intent.getExtras().getString("email");
        String contact = intent.getExtras().getString("contact");
        String password = intent.getExtras().getString("password");

        phoneInput = findViewById(R.id.et_number);
        messageView = findViewById(R.id.tv_message);
        sendOtpButton = findViewById(R.id.btn_send_otp);

        messageView.setText("Hi " + username + " We will send OTP on this number.");
        phoneInput.setText(contact);

        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent next = new Intent(OTPActivity.this, VerificationActivity.class);
                next.putExtra("username", username);
                next.putExtra("email", email);
                next.putExtra("contact", phoneInput.getText().toString());
                next.putExtra("password", password);
                startActivity(next);
                // Finishing here drops this screen from the back stack, so going back from
                // verification does not land on it again.
                finish();
            }
        });
    }
}
