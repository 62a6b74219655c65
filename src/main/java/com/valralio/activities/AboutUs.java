/*
 * Shows the about layout with an up arrow in the action bar, and treats a tap on that arrow as a
 * back press so that it returns to the previous screen.
 */
package com.valralio.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valralio.R;

/**
 * About screen from the drawer.
 */
public class AboutUs extends AppCompatActivity {

    @Override
    public boolean onSupportNavigateUp() {
        // Going through the back dispatcher lets any registered back callbacks run; returning true
        // marks the up tap as handled.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        // Back Button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
