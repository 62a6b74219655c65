/*
 * Opens the item detail screen the way users reach it, by tapping a row on the home list or on a
 * category list. It then checks the screen's text, the price for a chosen quantity, the cart and
 * single-item checkout writes on the server, and the intents of the call and share buttons.
 * fromCategory is the shared way in for the category cases. Login state decides whether the cart
 * and checkout buttons act or lead to login, and the cart and single_cart tables show which of
 * them wrote.
 */
package com.valralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import com.valralio.activities.CategoryView;
import com.valralio.activities.ItemDetail;
import com.valralio.activities.MainActivity;

/** The item detail screen, opened from a row of the home screen or of a category as the app opens it. */
public class ItemDetailTest extends ShopTestBase {

    /** Opens the category's screen from its intent and taps the row at this position. */
    private static ItemDetail fromCategory(String categoryId, int position) throws Exception {
        // The category id travels as a string extra, as the app passes it.
        CategoryView category = open(CategoryView.class, new Intent().putExtra("category_id", categoryId));
        // Rows can be tapped only once the category list has its adapter.
        waitFor(() -> category.adapter != null);
        BrowseTest.row(category.recyclerView, position).findViewById(R.id.relativeLayout).performClick();
        // follow returns the screen the category list started, here the detail screen.
        ItemDetail detail = (ItemDetail) follow(category);
        settle();
        return detail;
    }

    @Test
    public void showsItemTotalsQuantityAddsToCartAndChecksOut() throws Exception {
        login(CUSTOMER);
        MainActivity home = BrowseTest.home();
        waitFor(() -> home.itemAdapter != null);
        // The row's linearlayout is the part that opens the detail screen.
        BrowseTest.row(home.itemRecyclerView, 0).findViewById(R.id.linearlayout).performClick();
        ItemDetail detail = (ItemDetail) follow(home);
        // The badge starts at the customer's one existing cart line.
        waitFor(() -> detail.cartCountView.getText().toString().equals("1"));
        String shown = texts(detail);
        // The discount text appears twice on the screen, so it is listed twice in the expected
        // text.
        assertTrue(shown, shown.contains("Herbal Immunity Paste - (Jar)\nGreen Valley Herbals\nBestseller\n250\n275.0\n10% OFF\n10% OFF\n"));
        assertTrue(shown, shown.contains("Supports daily immunity\nProduct Information\nStore in a cool dry place.\nDisclaimer\nNot for children under 3."));
        assertTrue((detail.discountPriceView.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        // Selection index 2 is quantity 3, so the price becomes 3 x 250 = 750.0.
        detail.quantitySpinner.setSelection(2);
        waitFor(() -> detail.priceView.getText().toString().equals("750.0"));
        detail.cartButton.performClick();
        waitFor(() -> texts(detail).contains("Item added to your cart"));
        waitFor(() -> detail.cartCountView.getText().toString().equals("2"));
        // Index 1 is the new line, after the customer's existing one; it stores quantity 3 and the
        // total price.
        Map<String, String> line = server.cart("1").get(1);
        assertEquals("1|3|750.0", line.get("item_id") + "|" + line.get("qty") + "|" + line.get("price"));

        // Checkout writes a single_cart row instead of a cart line and opens the single-item
        // checkout.
        detail.checkoutButton.performClick();
        waitFor(() -> nextScreen(detail) != null);
        assertEquals(".activities.SingleItemCheckout", nextScreen(detail));
        line = server.rows("single_cart").get(0);
        assertEquals("1|1|3|750.0", line.get("user_id") + "|" + line.get("item_id") + "|" + line.get("qty") + "|" + line.get("price"));
    }

    @Test
    public void hidesEmptyPartsAndOutOfStockButtonsDoNothing() throws Exception {
        login(CUSTOMER);
        // Category 3, first row: paracetamol, which is out of stock and has no discount, benefits
        // or product information.
        ItemDetail detail = fromCategory("3", 0);
        String shown = texts(detail);
        assertTrue(shown, shown.contains("Paracetamol 500 mg - (Strip)\nLifeline Pharma\n30\nQuantity\n1\nDisclaimer\nTake as directed by a doctor.\n"));
        // Sections with no data, and the discount, leave no text on screen.
        assertFalse(shown, shown.contains("OFF") || shown.contains("Key Benefits") || shown.contains("Product Information"));
        assertEquals(View.GONE, detail.tagView.getVisibility());
        assertEquals("OUT OF STOCK", detail.cartButton.getText().toString());
        assertEquals("OUT OF STOCK", detail.checkoutButton.getText().toString());
        detail.cartButton.performClick();
        detail.checkoutButton.performClick();
        settle();
        // Out-of-stock buttons start nothing and write nothing: the cart keeps its one line and
        // single_cart stays empty.
        assertNull(nextScreen(detail));
        assertEquals(1, server.cart("1").size());
        assertTrue(server.rows("single_cart").isEmpty());
    }

    @Test
    public void guestsAreSentToLogin() throws Exception {
        // As a guest, category 1, second row: the giloy tablets.
        ItemDetail detail = fromCategory("1", 1);
        assertTrue(texts(detail).contains("Giloy Tablets - (Bottle)\nGreen Valley Herbals\n180\nQuantity\n1\nKey Benefits\nPlant based, no added sugar\nCall"));
        detail.cartButton.performClick();
        // Both buttons send a guest to login and write nothing on the server.
        assertEquals(".activities.LoginActivity", shadowOf(detail).getNextStartedActivity().getComponent().getShortClassName());
        detail.checkoutButton.performClick();
        assertEquals(".activities.LoginActivity", shadowOf(detail).getNextStartedActivity().getComponent().getShortClassName());
        settle();
        assertEquals(1, server.cart("1").size());
        assertTrue(server.rows("single_cart").isEmpty());
    }

    @Test
    public void callNeedsPermissionAndShareButtonsStartTheirIntents() throws Exception {
        // With no grant, the call button asks for the permission instead of calling.
        ItemDetail detail = fromCategory("1", 0);
        detail.callButton.performClick();
        // no call without the grant: the permission is asked for
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(detail).getNextStartedActivity().getAction());
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        // After the grant the same button starts a direct call to the shop's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.callButton.performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:+919000000000", call.getAction() + " " + call.getData());

        detail.whatsappButton.performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The chat link has an empty phone parameter and the item as text.
        assertTrue(view.getDataString().startsWith("https://api.whatsapp.com/send?phone=&text="));

        // Both share apps are registered before the buttons are tapped, so each share intent
        // resolves to an activity.
        sharer("com.facebook.katana", "com.facebook.composer.ShareActivity");
        sharer("com.instagram.android", "com.instagram.share.ShareHandlerActivity");
        detail.facebookButton.performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.composer.ShareActivity", share.getComponent().getClassName());
        // The share title is the item's name without its unit suffix.
        assertEquals("Herbal Immunity Paste", share.getStringExtra(Intent.EXTRA_TITLE));
        detail.instagramButton.performClick();
        assertEquals("com.instagram.share.ShareHandlerActivity", shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** Installs an app whose activity takes shared text. */
    private static void sharer(String packageName, String activity) {
        // The package name is set on both the activity and its application info, so a match on the
        // shared-text intent names a complete component.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = activity;
        info.activityInfo.packageName = packageName;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }
}
