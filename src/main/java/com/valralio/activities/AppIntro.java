package com.valralio.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import com.valralio.R;

import d.c.a.a_2;
import d.c.a.c_2;

import java.util.ArrayList;
import java.util.List;

public class AppIntro extends a_2 {
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SharedPreferences mPreferences = this.getSharedPreferences("PREFERENCE",MODE_PRIVATE);
        boolean isFirstRun = mPreferences.getBoolean("isFirstRun",true);
        if (isFirstRun)
        {
// Create layout
            c_2 firstLayout = new c_2("One Store", "In this COVID-19 we need keep social distancing so stay home and stay safe and order with one application",R.drawable.ic_order);
            c_2 secondLayout = new c_2("Thousand's of product","One Store have thousand's of product for explore find your best product and start buying online",R.drawable.ic_cart);
            c_2 thirdLayout = new c_2("Fast Delivery","We have option called reward and reedeemtion where you can earn point from likes and you can redeem it from store by scanning QR code", R.drawable.ic_transaction);
            firstLayout.h = R.color.black_transparent;
            secondLayout.h = R.color.black_transparent;
            thirdLayout.h = R.color.black_transparent;
            final List<c_2> layouts = new ArrayList<>();
            layouts.add(firstLayout);
            layouts.add(secondLayout);
            layouts.add(thirdLayout);
            for (c_2 layout : layouts) {
                layout.f = R.color.white;
                layout.g = R.color.grey_200;
            }
            a("Finish");
            b(true);
            List<Integer> colors = new ArrayList<>();
            colors.add(R.color.colorPrimary);
            colors.add(R.color.colorPrimary);
            colors.add(R.color.colorPrimary);
            a(colors);
            int version = Build.VERSION.SDK_INT;
            Drawable nextDrawable = b.h.f.a_2.c(this,R.drawable.rounded_button);
            a(nextDrawable);
            b(layouts);
            mPreferences.edit().putBoolean("isFirstRun", false).apply();
        }
        else
        {
            startActivity(new Intent(this, SplashActivity.class));
            finishAffinity();
        }
    }

    @Override
    public void s()
    {
        startActivity(new Intent(this, SplashActivity.class));
        finishAffinity();
    }
}
