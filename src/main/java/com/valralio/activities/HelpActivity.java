/*
 * Shows the help layout with an up arrow in the action bar, and sends a tap on that arrow through
 * the back dispatcher so that it closes like a back press.
 */
package com.valralio.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valralio.R;

/**
 * Help screen from the drawer: how to shop here.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    public boolean onSupportNavigateUp() {
        // Any registered back callback gets the press before the screen closes.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // Back Button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
