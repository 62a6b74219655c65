/*
 * Feeds data messages into the app's Firebase messaging service under Robolectric and checks the
 * result. When the app's process is in the background, a notification is posted; otherwise a local
 * broadcast goes out on the pushNotification action. setUp collects what the app produces, every
 * media player created and every broadcast received, into lists that the assertions read. push
 * builds the JSON the shop's server sends and hands it to a fresh service instance. It then idles
 * the main looper, so that posting and sound playback finish before the test asserts.
 */
package com.valralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.google.firebase.messaging.RemoteMessage;
import com.valralio.service.MyFirebaseMessagingService;

import app.main.NotificationHelper;

/** Push messages: the push host delivers a message, the job posts a notification or sends the local broadcast. */
public class PushTest extends ShopTestBase {
    /**
     * The notification sound as an android.resource URI; soundPlayed compares each player's source
     * with it as text.
     */
    private static final String SOUND = "android.resource://com.valralio/raw/notification";
    /**
     * A picture the test backend serves; the gone.png address used later is one it lacks.
     */
    private static final String IMAGE = "https://shop.example/onestore/images/cat_immunity.png";
    private Context app;
    private NotificationManager notifications;
    /**
     * Shadows of every MediaPlayer created during a test, added by the create listener set in
     * setUp.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Intents received on the pushNotification local action, in the order they arrived.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The host's part: the device's media framework plays any sound file; Robolectric's needs to be told so.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // The receiver is registered for every test, so tests that expect no broadcast can check
        // that the list stays empty.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("pushNotification"));
    }

    /** Puts the app in the background: no foreground process of its package. */
    private void background() {
        // A single process of the package at IMPORTANCE_CACHED; with no foreground process the app
        // counts as in the background, and pushes post notifications.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                "com.valralio", 1, new String[] {"com.valralio"});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** The push host's part: a data message as the shop's server sends it, delivered to the app's service. */
    private void push(String message, String image, String notificationBody) throws Exception {
        // Every pushed message carries is_background false and an empty payload object; the last
        // test shows that a message without payload posts nothing.
        JSONObject data = new JSONObject().put("title", "Sale").put("message", message).put("is_background", false)
                .put("image", image).put("timestamp", "2024-05-01 10:00:00").put("payload", new JSONObject());
        // A new service instance takes each message; the third argument, when not null, is the
        // notification body, which in the foreground is broadcast before the data message.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage("shop", Collections.singletonMap("data", data.toString()), notificationBody));
        // Idling the main looper runs the work the service queued, so notifications and broadcasts
        // exist before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean soundPlayed() {
        // A player counts only if it has been started and its source is the notification sound.
        for (ShadowMediaPlayer player : players) {
            if (player.getState() == ShadowMediaPlayer.State.STARTED && SOUND.equals(String.valueOf(player.getSourceUri()))) return true;
        }
        return false;
    }

    @Test
    public void textPushInBackgroundPostsNotificationWithSound() throws Exception {
        background();
        push("Half price on <b>masks</b>", "", null);

        // A text notification uses id 100; the picture notification below uses 101.
        Notification n = shadowOf(notifications).getNotification(100);
        assertNotNull(n);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Sale", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The message text is kept raw, with its tags.
        assertEquals("Half price on <b>masks</b>", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // when is the message timestamp, parsed by the same helper the app uses.
        assertEquals(NotificationHelper.parseTimestamp("2024-05-01 10:00:00"), n.when);
        assertEquals(Uri.parse(SOUND), n.sound);
        assertEquals(R.mipmap.ic_launcher, n.getSmallIcon().getResId());
        // Tapping the notification opens MainActivity and passes the message along.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.valralio.activities.MainActivity", open.getComponent().getClassName());
        assertEquals("Half price on <b>masks</b>", open.getStringExtra("message"));
        assertTrue(soundPlayed());
        assertTrue(broadcasts.isEmpty());
        // the sound it names ships with the app
        assertTrue(app.getResources().openRawResource(R.raw.notification).available() > 0);
    }

    @Test
    public void pictureFromBackendPostsPictureNotificationElseText() throws Exception {
        background();
        push("New stock", IMAGE, null);
        Notification n = shadowOf(notifications).getNotification(101);
        assertNotNull(n);
        assertEquals("Sale", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New stock", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // EXTRA_PICTURE is set only when the picture style was built from the downloaded image.
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals(NotificationHelper.parseTimestamp("2024-05-01 10:00:00"), n.when);
        assertEquals(Uri.parse(SOUND), n.sound);
        // Only the picture notification is posted, with no text notification beside it.
        assertNull(shadowOf(notifications).getNotification(100));

        // an image the backend doesn't have: the text notification instead
        push("Back soon", "https://shop.example/onestore/images/gone.png", null);
        // When the image can't be fetched, the text notification with id 100 is posted instead.
        assertEquals("Back soon", shadowOf(notifications).getNotification(100).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void appInForegroundGetsLocalBroadcastInstead() throws Exception {
        push("Order shipped", "", "Your order is on its way");
        // No background process is set here, so the app counts as in the foreground and nothing is
        // posted.
        assertEquals(0, shadowOf(notifications).size());
        // the notification body from the service, then the data message from the job
        assertEquals(2, broadcasts.size());
        assertEquals("Your order is on its way", broadcasts.get(0).getStringExtra("message"));
        assertEquals("Order shipped", broadcasts.get(1).getStringExtra("message"));
        // The sound plays in the foreground as well.
        assertTrue(soundPlayed());
    }

    @Test
    public void incompleteOrEmptyMessagesPostNothing() throws Exception {
        background();
        // A data object with no payload, image or timestamp is dropped.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage("shop", Collections.singletonMap("data", "{\"title\":\"Sale\",\"message\":\"no payload\"}"), null));
        // An empty message, an image that is not a URL, and a message with no data map each post
        // nothing.
        push("", "", null);
        push("Bad picture", "not a link", null);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage("shop", Collections.emptyMap(), "body only"));
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(broadcasts.isEmpty());
        // An unparseable timestamp gives 0 instead of throwing.
        assertEquals(0, NotificationHelper.parseTimestamp("yesterday"));
    }
}
