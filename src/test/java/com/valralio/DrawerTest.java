/*
 * Checks the home screen's navigation. Each drawer entry starts its screen, the rating entry falls
 * back from the store-app link to the store's web page, and sharing goes through a chooser. Each
 * options menu item shows a toast, and back first closes an open drawer, then needs a second press
 * within three seconds to exit. The drawer only moves as frames are drawn, so frames idles the
 * main looper and draws the decor view repeatedly before the drawer state is read.
 */
package com.valralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import com.valralio.activities.MainActivity;

/** The home screen's drawer, options menu and back button. */
public class DrawerTest extends ShopTestBase {

    /** Draws the screen for a second of frames, as a device does (the drawer slides in its draw pass). */
    static void frames(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // The canvas matches the decor view's size, so each draw covers the whole screen.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms is about one second, enough for the drawer's slide to finish.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        MainActivity home = open(MainActivity.class);
        Menu drawer = home.navigationView.getMenu();
        int[] entries = {R.id.nav_home, R.id.nav_order, R.id.nav_cart, R.id.nav_account, R.id.nav_notification,
                R.id.nav_help, R.id.nav_about, R.id.nav_contact};
        String[] screens = {"MainActivity", "OrderActivity", "CartActivity", "AccountActivity", "NotificationActivity",
                "HelpActivity", "AboutUs", "ContactUs"};
        // entries and screens are parallel arrays; each click must start exactly the screen at the
        // same index.
        for (int i = 0; i < entries.length; i++) {
            drawer.performIdentifierAction(entries[i], 0);
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // entry's start.
            assertEquals("com.valralio.activities." + screens[i], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        drawer.performIdentifierAction(R.id.nav_rating, 0);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.valralio", rate.getDataString());
        // without a store app, the store's web page
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.valralio"));
        // Registering a resolver for the web link only, with checkActivities on, makes starting
        // the store-app link fail for lack of a handler, which drives the fallback.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        drawer.performIdentifierAction(R.id.nav_rating, 0);
        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
        // Turning the check off again keeps the later starts in this test from failing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        drawer.performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text carries the store's web link, which works without the store app.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.valralio"));
    }

    @Test
    public void optionsMenuShowsItsMessages() {
        MainActivity home = open(MainActivity.class);
        Menu options = home.toolbar.getMenu();
        // Three items, and each must show the same placeholder message.
        assertEquals(3, options.size());
        for (int id : new int[] {R.id.privacy, R.id.refund, R.id.terms}) {
            // Clearing toasts before each action ensures the message read belongs to this item.
            ShadowToast.reset();
            options.performIdentifierAction(id, 0);
            assertEquals("We are working on it", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void backClosesDrawerThenExitsOnSecondPressWithin3Seconds() {
        MainActivity home = open(MainActivity.class);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // the toolbar's drawer button
        View toggle = null;
        for (int i = 0; i < home.toolbar.getChildCount(); i++) {
            // The toggle has no id of its own, so it is found by its content description; toggle
            // stays null if no child matches.
            if ("Open navigation drawer".contentEquals(String.valueOf(home.toolbar.getChildAt(i).getContentDescription()))) {
                toggle = home.toolbar.getChildAt(i);
            }
        }
        toggle.performClick();
        frames(home);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // With the drawer open, back only closes it and shows no exit message.
        home.onBackPressed();
        frames(home);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        home.onBackPressed();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        // 3.1 s passes the three-second window, so the next press counts as a first press again
        // and starts a new window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // 2.9 s after that press is still inside the window, so this press finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
