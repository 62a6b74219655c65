/*
 * Shows the splash layout, then opens the home screen after 1500 ms and closes itself.
 */
package com.valralio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.valralio.R;

/**
 * Shown after the intro: it opens the home screen after a short delay.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // A Handler made without a looper uses the current thread's looper, so the start runs on
        // the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                // Finishing keeps back on the home screen from returning here.
                finish();
            }
        }, 1500);
    }
}
