/*
 * Runs the app's start inside the test harness and prints each screen's text. With no properties
 * it goes intro, skip, splash, home. With start.screen it opens just that activity, with extras
 * parsed from start.extras and, when start.user is given, a logged-in profile. show() settles
 * pending work before printing, so the output shows what the screen ends up displaying.
 */
package com.valralio;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import com.valralio.activities.AppIntro;
import com.valralio.activities.MainActivity;
import com.valralio.activities.SplashActivity;

/**
 * The start, as the README runs it: the host's part of starting the app (the Application, the launcher
 * from the manifest, then each screen it opens) with the backend stand-in running, printing what each
 * screen shows. -Dstart.screen=Name (a class in com.valralio.activities) opens that screen instead, with
 * -Dstart.extras=key=value,key:int=number,key:double=number,...
 * as its extras and -Dstart.user=contact as the saved profile.
 */
public class AppStart extends ShopTestBase {
    @Test
    public void start() throws Exception {
        String screen = System.getProperty("start.screen", "");
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) login(user);
        if (!screen.isEmpty()) {
            Intent intent = new Intent();
            for (String pair : System.getProperty("start.extras", "").split(",")) {
                // Pairs without '=' are skipped, which includes the single empty string that
                // splitting "" yields.
                if (!pair.contains("=")) continue;
                // Splitting at the first '=' lets values contain '='.
                String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
                // The suffix is cut off by its length (":int" is 4, ":double" is 7), e.g.
                // "qty:int=3" becomes the int extra qty = 3. Any other key stays a String.
                if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
                else if (key.endsWith(":double")) intent.putExtra(key.substring(0, key.length() - 7), Double.parseDouble(value));
                else intent.putExtra(key, value);
            }
            // A name that is not an Activity makes asSubclass throw ClassCastException.
            show(open(Class.forName("com.valralio.activities." + screen).asSubclass(Activity.class), intent));
            return;
        }
        Activity intro = show(open(AppIntro.class));
        // Two next taps move through the intro pages before skip is tapped.
        for (int page = 0; page < 2; page++) {
            intro.findViewById(com.codemybrainsout.onboarder.R.id.ivNext).performClick();
            settle();
        }
        intro.findViewById(com.codemybrainsout.onboarder.R.id.btn_skip).performClick();
        Activity splash = show(follow(intro));
        assertTrue(splash instanceof SplashActivity);
        settle();
        // The splash opens home after a delay, so the next screen is polled for.
        waitFor(() -> nextScreen(splash) != null);
        Activity home = follow(splash);
        assertTrue(home instanceof MainActivity);
        show(HomeTest.loaded((MainActivity) home));
    }

    private Activity show(Activity activity) {
        settle();
        System.out.println("== " + activity.getClass().getSimpleName() + "\n" + texts(activity));
        return activity;
    }
}
