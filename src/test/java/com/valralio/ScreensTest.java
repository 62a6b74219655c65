/*
 * Covers the notification list, the contact form and three drawer screens that only show text. The
 * notification test waits for the list and for the pictures Glide loads. It then compares the
 * faded bundled picture with a loaded one and checks that rebinding a reused holder clears the
 * fade. Last, it passes parseNotifications an empty result. The contact form is sent several
 * times: each missing field gives its own message and stops the send, and only a complete form
 * adds a row to the server's message table.
 */
package com.valralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import com.valralio.activities.AboutUs;
import com.valralio.activities.ContactUs;
import com.valralio.activities.HelpActivity;
import com.valralio.activities.NotificationActivity;
import com.valralio.activities.TransactionActivity;

import app.shop.ui.NotificationAdapter;

/** Notifications, the contact form and the plain screens from the drawer. */
public class ScreensTest extends ShopTestBase {

    @Test
    public void notificationsShowTitleMessageAndPicture() {
        login(CUSTOMER);
        NotificationActivity screen = open(NotificationActivity.class);
        // More than one child means rows 0 and 1 are laid out, which the holder lookups below
        // need.
        waitFor(() -> screen.adapter != null && screen.recyclerView.getChildCount() > 1);
        assertEquals(3, screen.adapter.getItemCount());
        String shown = texts(screen);
        assertTrue(shown, shown.contains("Order #OS1001 delivered\nYour order #OS1001 has been delivered."));
        assertTrue(shown, shown.contains("Weekend sale\nUp to 20% off on health kits and masks."));
        assertEquals(View.GONE, screen.emptyLayout.getVisibility());
        NotificationAdapter.NotificationViewHolder plain =
                (NotificationAdapter.NotificationViewHolder) screen.recyclerView.findViewHolderForAdapterPosition(0);
        NotificationAdapter.NotificationViewHolder picture =
                (NotificationAdapter.NotificationViewHolder) screen.recyclerView.findViewHolderForAdapterPosition(1);
        // Glide clears each view when it starts and shows a picture only once it has loaded: no photo gives
        // the bundled picture, faded; a photo URL gives the server's picture.
        waitFor(() -> picture.photo.getDrawable() instanceof BitmapDrawable && plain.photo.getDrawable() instanceof BitmapDrawable);
        // 50 marks the faded picture for a notification with no photo; 255 is full opacity.
        assertEquals(50, plain.photo.getImageAlpha());
        assertEquals(255, picture.photo.getImageAlpha());
        // a row bound to the notification without a photo, then to the one with a picture, shows it unfaded
        NotificationAdapter.NotificationViewHolder row = screen.adapter.createViewHolder(screen.recyclerView, 0);
        screen.adapter.bindViewHolder(row, 0);
        screen.adapter.bindViewHolder(row, 1);
        // The alpha is reset on each bind, so the fade from row 0 does not stay on the reused
        // holder.
        assertEquals(255, row.photo.getImageAlpha());

        // An empty answer shows the empty view.
        screen.parseNotifications("{\"result\":[]}");
        settle();
        assertEquals(View.VISIBLE, screen.emptyLayout.getVisibility());
        assertTrue(texts(screen).contains("No notifications yet"));
    }

    @Test
    public void contactFormChecksAndSendsMessage() {
        login(CUSTOMER);
        ContactUs contact = open(ContactUs.class);
        // Name, email and phone are filled in from the logged-in user.
        assertEquals("Asha Verma", contact.et_name.getText().toString());
        assertEquals("asha.verma@gmail.com", contact.et_email.getText().toString());
        assertEquals("9876543210", contact.et_phone.getText().toString());

        // The title is checked before the message; while either check fails, the message table
        // stays empty.
        contact.sendBtn.performClick();
        waitFor(() -> texts(contact).contains("Title required"));
        contact.et_title.setText("Late delivery");
        contact.sendBtn.performClick();
        waitFor(() -> texts(contact).contains("Message required"));
        assertTrue(server.rows("message").isEmpty());

        contact.et_message.setText("My order has not arrived yet.");
        contact.sendBtn.performClick();
        waitFor(() -> texts(contact).contains("Message sent successfully"));
        List<Map<String, String>> sent = server.rows("message");
        assertEquals(1, sent.size());
        // The sender is recorded by user id, not by the name in the form.
        assertEquals("1", sent.get(0).get("user_id"));
        assertEquals("Late delivery", sent.get(0).get("title"));
        assertEquals("My order has not arrived yet.", sent.get(0).get("message"));
    }

    @Test
    public void contactLoggedOutOpensLogin() {
        // With no login, the screen starts the login screen instead.
        ContactUs contact = open(ContactUs.class);
        assertEquals(".activities.LoginActivity", nextScreen(contact));
    }

    @Test
    public void plainScreensOpenAndGoBack() {
        // The screens and the words each must show are paired by index.
        Class<?>[] screens = {TransactionActivity.class, HelpActivity.class, AboutUs.class};
        String[] words = {"No transactions yet", "How to shop", "fast delivery"};
        for (int i = 0; i < screens.length; i++) {
            Activity up = open(screens[i].asSubclass(Activity.class));
            assertTrue(texts(up), texts(up).contains(words[i]));
            // The up button and back both finish the screen; each is checked on a fresh instance.
            assertTrue(shadowOf(up).clickMenuItem(android.R.id.home));
            assertTrue(up.isFinishing());
            Activity back = open(screens[i].asSubclass(Activity.class));
            back.onBackPressed();
            assertTrue(back.isFinishing());
        }
    }
}
