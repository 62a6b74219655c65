package com.valralio.activities;

import android.os.Bundle;

import b.b.k.m;

import com.valralio.R;

public class TransactionActivity extends m {

    @Override
    public void onBackPressed() {
        // Hand the back press to the activity's back-press dispatcher
        f.a();
        // finish() always follows the dispatcher call, so back closes this screen.
        finish();
    }

    @Override
    public boolean r() {
        f.a();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);

        // Back Button
        n().c(true);
        n().d(true);
    }
}
