/*
 * Before each test it reseeds the JVM's one ShopServer, clears ProfileStore's static instance and
 * the shown-bar list, and lets Firebase's provider start a fresh default app. A test then stores a
 * seeded user with login, opens a screen, and pumps the main looper with waitFor or settle while
 * the app's network calls are answered on real threads. follow and nextScreen read what a screen
 * started, texts reads what it shows, and unreachable makes TLS to the server fail. The Config
 * line installs ShadowMessageBar and instruments the snackbar package, so that this shadow can
 * apply to a library class.
 */
package com.valralio;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import app.main.ProfileStore;
import app.model.UserProfile;
import backend.ShopServer;

/** Runs each test against a freshly seeded backend stand-in, with helpers to drive screens as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShopTestBase.ShadowMessageBar.class, instrumentedPackages = "com.google.android.material.snackbar")
public abstract class ShopTestBase {
    /**
     * Contacts that login looks up in the seeded user table; the data file decides which user each
     * one is.
     */
    protected static final String CUSTOMER = "9876543210";
    protected static final String DELIVERY = "9123456780";
    protected ShopServer server;
    /**
     * Keeps every shown bar reachable until the next test clears the list; it is static so the
     * shadow objects can reach it.
     */
    private static final List<Object> SHOWN_MESSAGES = new ArrayList<>();

    @Before
    public void startServer() {
        server = ShopServer.start();
        // start seeds only on its first call, so this reset drops what earlier tests added.
        server.reset();
        ProfileStore.instance = null;
        SHOWN_MESSAGES.clear();
        // The host's part: create the manifest's Firebase provider, which starts the default FirebaseApp.
        FirebaseApp.clearInstancesForTest();
        // Instances are cleared first because initializeApp refuses a second default FirebaseApp,
        // which the provider would otherwise try to make from the second test on.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.valralio.firebaseinitprovider");
    }

    /** Saves the seeded user with this contact as the login screen does. */
    protected UserProfile login(String contact) {
        // rows gives copies, so nothing here changes the server; the contact must match exactly,
        // else the loop falls through to the throw.
        for (Map<String, String> u : server.rows("user")) {
            if (u.get("contact").equals(contact)) {
                UserProfile p = new UserProfile(Integer.parseInt(u.get("user_id")), u.get("username"), u.get("email"),
                        u.get("contact"), u.get("house_no"), u.get("street_address"), u.get("type"),
                        u.get("shipping_address"), u.get("pincode"), u.get("area"), u.get("city"), u.get("state"),
                        u.get("profile"), u.get("status"), u.get("verified"));
                ProfileStore.getInstance(RuntimeEnvironment.getApplication()).saveProfile(p);
                return p;
            }
        }
        throw new IllegalArgumentException(contact);
    }

    protected static boolean loggedIn() {
        return ProfileStore.getInstance(RuntimeEnvironment.getApplication()).isLoggedIn();
    }

    /** Idles the main looper (network answers arrive on real threads) until the condition holds or 20 s pass. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Runs the main-thread tasks due within the next 50 ms of looper time, including
            // answers that background threads posted meanwhile.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // Real time for background threads to answer; advancing the looper's clock alone
                // gives them none.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets 0.7 s pass on the main looper's clock and at least as long in real time (a slow machine gets no less). */
    protected static void settle() {
        long end = System.currentTimeMillis() + 700;
        int[] steps = {0};
        // The condition runs before each idle, so ++steps first passes 14 on the 15th check, after
        // 14 idles of 50 ms, which is 700 ms of looper time. On a fast machine those 14 rounds
        // take about 280 ms, so rounds go on until 700 real ms have passed.
        waitFor(() -> ++steps[0] > 14 && System.currentTimeMillis() > end);
    }

    /** Runs the steps while the backend can't be reached: no secure connection to it can be made. */
    protected static void unreachable(Runnable steps) throws Exception {
        // Put back in finally, so later steps and tests reach the server even when the steps
        // throw.
        SSLSocketFactory reachable = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext trustsNone = SSLContext.getInstance("TLS");
        trustsNone.init(null, new TrustManager[0], null);
        // Only connections that take the default factory, those opened after this line without a
        // factory of their own, are affected.
        HttpsURLConnection.setDefaultSSLSocketFactory(trustsNone.getSocketFactory());
        try {
            steps.run();
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(reachable);
        }
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    /** Opens the screen that the given one started last, with the intent it was given. */
    @SuppressWarnings("unchecked")
    protected static Activity follow(Activity from) throws Exception {
        // Unlike peek in nextScreen, this removes the intent, so each started screen is followed
        // only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
        // The started intent must name its component; it is reused, so its extras reach the opened
        // screen.
        return open((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    protected static String nextScreen(Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        // Otherwise this is the short class name: for package com.valralio and class
        // com.valralio.activities.LoginActivity it is .activities.LoginActivity.
        return next == null || next.getComponent() == null ? null : next.getComponent().getShortClassName();
    }

    /** The visible texts of a screen, in layout order, one a line. */
    protected static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A hidden view hides its whole subtree, even children that are themselves visible.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextViews too, so their labels and typed text count.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }

    /**
     * Holds each message bar (Snackbar) from the moment the app shows it: its manager keeps a bar only weakly,
     * so the test JVM's garbage collector could drop it before it shows, which a device's roomier heap doesn't.
     */
    @Implements(BaseTransientBottomBar.class)
    public static class ShadowMessageBar {
        @RealObject private BaseTransientBottomBar<?> bar;

        @Implementation
        public void show() {
            SHOWN_MESSAGES.add(bar);
            // @Direct runs the library's own show; calling bar.show() here would come back into
            // this shadow.
            reflector(MessageBar.class, bar).show();
        }
    }

    @ForType(BaseTransientBottomBar.class)
    public interface MessageBar {
        @Direct
        void show();
    }
}
