package com.valralio;

import static org.robolectric.Shadows.shadowOf;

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

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import app.main.ProfileStore;
import app.model.UserProfile;
import backend.ShopServer;

/** Runs each test against a freshly seeded backend stand-in, with helpers to drive screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected static final String CUSTOMER = "9876543210";
    protected static final String DELIVERY = "9123456780";
    protected ShopServer server;
    private static final List<Object> QUEUED_MESSAGES = new ArrayList<>();

    @Before
    public void startServer() {
        server = ShopServer.start();
        server.reset();
        ProfileStore.instance = null;
        QUEUED_MESSAGES.clear();
        // The host's part: create the manifest's Firebase provider, which starts the default FirebaseApp.
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.valralio.firebaseinitprovider");
    }

    /** Saves the seeded user with this contact as the login screen does. */
    protected UserProfile login(String contact) {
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
        while (!holdQueuedMessage() || !condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets 0.7 s pass on the main looper's clock and at least as long in real time (a slow machine gets no less). */
    /**
     * A message bar (Snackbar) queued behind a shown one is held only weakly by its manager, so the test JVM's
     * garbage collector could drop it before it shows: hold it, as a device's roomier heap does. Returns true.
     */
    private static boolean holdQueuedMessage() {
        try {
            Class<?> manager = Class.forName("com.google.android.material.snackbar.SnackbarManager");
            Method instance = manager.getDeclaredMethod("getInstance");
            Field next = manager.getDeclaredField("nextSnackbar");
            instance.setAccessible(true);
            next.setAccessible(true);
            Object record = next.get(instance.invoke(null));
            if (record != null) {
                Field callback = record.getClass().getDeclaredField("callback");
                callback.setAccessible(true);
                Object bar = ((WeakReference<?>) callback.get(record)).get();
                if (bar != null && !QUEUED_MESSAGES.contains(bar)) QUEUED_MESSAGES.add(bar);
            }
            return true;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static void settle() {
        long end = System.currentTimeMillis() + 700;
        int[] steps = {0};
        waitFor(() -> ++steps[0] > 14 && System.currentTimeMillis() > end);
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
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
        return open((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    protected static String nextScreen(Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getShortClassName();
    }

    /** The visible texts of a screen, in layout order, one a line. */
    protected static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }
}
