/*
 * Shows the transaction layout with an up arrow; both back and up go through the back-press
 * dispatcher.
 */
package com.valralio.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valralio.R;

public class TransactionActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // Hand the back press to the activity's back-press dispatcher
        getOnBackPressedDispatcher().onBackPressed();
        // Called after the dispatcher, so the activity is finished even if the dispatcher's
        // handling does not finish it.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);

        // Back Button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
}
