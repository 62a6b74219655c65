/*
 * An onboarding screen shown once per install. A SharedPreferences flag decides the path: on first
 * run it builds three cards with shared colours and a styled finish button, then clears the flag.
 * On later runs it jumps straight to SplashActivity and removes itself with finishAffinity.
 * Pressing finish takes the same route to SplashActivity.
 */
package com.valralio.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.valralio.R;

import com.codemybrainsout.onboarder.AhoyOnboarderActivity;
import com.codemybrainsout.onboarder.AhoyOnboarderCard;

import java.util.ArrayList;
import java.util.List;

public class AppIntro extends AhoyOnboarderActivity {
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The "PREFERENCE" file and "isFirstRun" key are the only persisted state; a missing key
        // counts as a first run.
        SharedPreferences mPreferences = this.getSharedPreferences("PREFERENCE",MODE_PRIVATE);
        boolean isFirstRun = mPreferences.getBoolean("isFirstRun",true);
        if (isFirstRun)
        {
// Create layout
            AhoyOnboarderCard firstLayout = new AhoyOnboarderCard("One Store", "In this COVID-19 we need keep social distancing so stay home and stay safe and order with one application",R.drawable.ic_order);
            AhoyOnboarderCard secondLayout = new AhoyOnboarderCard("Thousand's of product","One Store have thousand's of product for explore find your best product and start buying online",R.drawable.ic_cart);
            AhoyOnboarderCard thirdLayout = new AhoyOnboarderCard("Fast Delivery","We have option called reward and reedeemtion where you can earn point from likes and you can redeem it from store by scanning QR code", R.drawable.ic_transaction);
            // Colour resource ids are passed as they are to the onboarder library, which resolves
            // them.
            firstLayout.setBackgroundColor(R.color.black_transparent);
            secondLayout.setBackgroundColor(R.color.black_transparent);
            thirdLayout.setBackgroundColor(R.color.black_transparent);
            final List<AhoyOnboarderCard> layouts = new ArrayList<>();
            layouts.add(firstLayout);
            layouts.add(secondLayout);
            layouts.add(thirdLayout);
            // Title and description colours are applied in one loop so all three cards match.
            for (AhoyOnboarderCard layout : layouts) {
                layout.setTitleColor(R.color.white);
                layout.setDescriptionColor(R.color.grey_200);
            }
            setFinishButtonTitle("Finish");
            showNavigationControls(true);
            // One background colour per card, so this list must stay the same length as layouts.
            List<Integer> colors = new ArrayList<>();
            colors.add(R.color.colorPrimary);
            colors.add(R.color.colorPrimary);
            colors.add(R.color.colorPrimary);
            setColorBackground(colors);
            Drawable nextDrawable = androidx.core.content.ContextCompat.getDrawable(this,R.drawable.rounded_button);
            setFinishButtonDrawableStyle(nextDrawable);
            setOnboardPages(layouts);
            // The flag is cleared as soon as the pages are set up, not when Finish is pressed.
            // Leaving the intro midway still skips it on the next launch.
            mPreferences.edit().putBoolean("isFirstRun", false).apply();
        }
        else
        {
            startActivity(new Intent(this, SplashActivity.class));
            // finishAffinity clears this task's activities, so Back from the splash screen does
            // not return to the intro.
            finishAffinity();
        }
    }

    @Override
    public void onFinishButtonPressed()
    {
        startActivity(new Intent(this, SplashActivity.class));
        finishAffinity();
    }
}
