/*
 * Each test stores a seeded user, opens a screen and lets it settle. It then answers the sign-out
 * dialog No and expects the user still signed in with nothing started. It answers Yes on a second
 * try and expects the profile cleared, login started exactly once and the screen finishing. The
 * home screen reaches sign-out through its drawer menu, the delivery screen through its options
 * menu.
 */
package com.valralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.main.ProfileStore;
import com.valralio.activities.LoginActivity;
import com.valralio.activities.MainActivity;
import com.valralio.activities.Deliveryboy.DeliveryboyMain;

/** Sign-out from the home drawer and from the delivery menu. */
public class SignOutTest extends ShopTestBase {

    /** Answers the sign-out dialog that is showing. */
    private static void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // An exact match shows that the sign-out dialog came up and not some other one.
        assertEquals("Are you sure, you want to logout ?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(button).performClick();
        // An AlertDialog button posts its action and the dismissal to the main looper, so neither
        // happens until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertSignedOut(Activity screen) {
        assertFalse(loggedIn());
        // A keyid of 0 shows that the stored user was dropped, not just marked signed out.
        assertEquals(0, ProfileStore.getInstance(RuntimeEnvironment.getApplication()).loadProfile().keyid);
        // peek leaves the intent in place for the caller to consume, so the caller can then check
        // that no second start follows.
        Intent next = shadowOf(screen).peekNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void homeDrawerSignOutAsksAndYesClearsTheProfileAndOpensLogin() {
        login(CUSTOMER);
        MainActivity home = open(MainActivity.class);
        settle();
        // Drops what opening the screen started, so the later null check sees only what sign-out
        // started.
        shadowOf(home).clearNextStartedActivities();
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_signout, 0);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(loggedIn());
        assertNull(shadowOf(home).peekNextStartedActivity());

        home.navigationView.getMenu().performIdentifierAction(R.id.nav_signout, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertSignedOut(home);
        shadowOf(home).getNextStartedActivity();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void deliveryMenuSignOutAsksAndYesClearsTheProfileAndOpensLogin() {
        login(DELIVERY);
        DeliveryboyMain staff = open(DeliveryboyMain.class);
        settle();
        shadowOf(staff).clickMenuItem(R.id.signout);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(loggedIn());
        // Nothing was cleared since the screen opened, so this also shows the delivery screen
        // started nothing by itself.
        assertNull(shadowOf(staff).peekNextStartedActivity());

        shadowOf(staff).clickMenuItem(R.id.signout);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertSignedOut(staff);
        shadowOf(staff).getNextStartedActivity();
        assertNull("login opens once", shadowOf(staff).getNextStartedActivity());
    }
}
