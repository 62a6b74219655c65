/*
 * Walks both checkout screens through to OrderPlace against the test server. Cart checkout
 * (ItemCheckout) reads the whole cart, and buy-now checkout (SingleItemCheckout) reads the
 * separate single_cart table. Each row shows unit price, quantity, discount and tax, and once
 * every row is priced the button text carries the order total; waitForButton waits on that text
 * before the tests read anything. The confirm click passes total_amount, total_items and total_qty
 * to OrderPlace. An empty cart hides the confirm button, and a missing login sends the user to the
 * login screen.
 */
package com.valralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Locale;
import java.util.Map;

import app.shop.ui.CheckoutAdapter;
import app.shop.ui.SingleItemCheckoutAdapter;

import com.valralio.activities.CartActivity;
import com.valralio.activities.CategoryView;
import com.valralio.activities.ItemCheckout;
import com.valralio.activities.OrderPlace;
import com.valralio.activities.SingleItemCheckout;

/** Checkout of the cart (ItemCheckout) and of a bought-now item (SingleItemCheckout), on to OrderPlace. */
public class CheckoutTest extends ShopTestBase {

    static Activity waitForButton(Activity screen) {
        // The button reads "Confirm ..." only after the total is computed, so this text signals
        // that every row has loaded.
        waitFor(() -> ((TextView) screen.findViewById(R.id.btn_checkout)).getText().toString().startsWith("Confirm"));
        settle();
        return screen;
    }

    @Test
    public void cartCheckoutRowsTotalAndConfirm() throws Exception {
        login(CUSTOMER);
        // Item 1 at quantity 2 and item 3 once join the seeded Giloy line, giving three rows and
        // four units.
        CartTest.addToCart("1", 2);
        CartTest.addToCart("3", 1);
        CartActivity cart = CartTest.openCart();
        cart.checkoutButton.performClick();
        Activity checkout = waitForButton(follow(cart));
        assertTrue(checkout instanceof ItemCheckout);
        String shown = texts(checkout);
        // Giloy carries no discount and no tax, so its row total stays at 180.
        assertTrue(shown, shown.contains("Giloy Tablets\nGreen Valley Herbals\n₹180\n₹180 × 1\n0% Discount Added\n0% Tax Includes on this item\n₹180\n"));
        // The paste's row total is 250 × 2 = 500 plus 5% tax of 25, giving 525.0.
        assertTrue(shown, shown.contains("Herbal Immunity Paste\nGreen Valley Herbals\n250\n₹250 × 2\n"
                + "Added 10% Discount on orignal price 275.0\n5% Tax Includes on ₹500.0\n₹525.0\n"));
        // 499 at 12% tax is 558.88 on its row, and 558.9 in the rounded sum: 180 + 525 + 558.9.
        RecyclerView rows = checkout.findViewById(R.id.recycler_view);
        // The third row starts off screen; scrolling and settling lay it out so its text can be
        // read.
        rows.scrollToPosition(2);
        settle();
        shown = texts(checkout);
        assertTrue(shown, shown.contains("First Aid Kit\nCarewell Supplies\n499\n₹499 × 1\n"
                + "Added 15% Discount on orignal price 573.85\n12% Tax Includes on ₹499.0\n₹558.88\n"));
        // 180 + 525.0 + 558.9 = 1263.9, because the kit's 558.88 enters the total rounded to one
        // decimal.
        assertTrue(shown, shown.contains("Confirm my order with 1263.9 amount"));

        checkout.findViewById(R.id.btn_checkout).performClick();
        // peek reads the started intent without taking it off the queue.
        Intent next = shadowOf(checkout).peekNextStartedActivity();
        assertEquals(1263.9, next.getDoubleExtra("total_amount", 0), 1e-9);
        // total_items counts rows, 3, while total_qty sums quantities, 1 + 2 + 1 = 4.
        assertEquals(3, next.getIntExtra("total_items", 0));
        assertEquals(4, next.getIntExtra("total_qty", 0));
        // OrderPlace reads the counts as ints and passes them on to GatewaySelection as the texts it shows.
        Activity place = follow(checkout);
        assertTrue(place instanceof OrderPlace);
        assertEquals("3", ((TextView) place.findViewById(R.id.total_items)).getText().toString());
        assertEquals("4", ((TextView) place.findViewById(R.id.total_qty)).getText().toString());
        // With the cart emptied meanwhile, a fresh checkout offers no order to confirm.
        server.table("cart").clear();
        ItemCheckout empty = open(ItemCheckout.class);
        waitFor(() -> empty.cartAdapter != null);
        // With no rows there is no total to confirm, so the button is hidden.
        assertEquals(View.GONE, empty.checkoutButton.getVisibility());
    }

    @Test
    public void cartCheckoutTotalsInACommaLocaleAndRowBoundAgainShowsThePicture() throws Exception {
        Locale locale = Locale.getDefault();
        // This locale writes decimals with a comma, which tests whether the total survives
        // locale-dependent number formatting.
        Locale.setDefault(Locale.GERMANY);
        try {
            login(CUSTOMER);
            CartTest.addToCart("5", 1);
            CartTest.addToCart("3", 1);
            // Items 5 and 3 join the seeded Giloy line, one unit each.
            ItemCheckout checkout = (ItemCheckout) waitForButton(open(ItemCheckout.class));
            // 180 + 40 + 558.9 (the kit's 558.88 rounded, which this locale writes "558,9")
            assertEquals("Confirm my order with 778.9 amount", checkout.checkoutButton.getText().toString());
            // Binding one holder to a row without a picture and then to one with a picture checks
            // that alpha 50 goes back to 255 on rebinding.
            CheckoutAdapter.CheckoutViewHolder row = checkout.cartAdapter.createViewHolder(checkout.itemList, 0);
            checkout.cartAdapter.bindViewHolder(row, 1);
            assertEquals(50, row.image.getImageAlpha());
            checkout.cartAdapter.bindViewHolder(row, 2);
            assertEquals(255, row.image.getImageAlpha());
        } finally {
            // Restoring the default locale keeps the change from leaking into later tests in the
            // same JVM.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void buyNowSingleItemCheckoutConfirmAndRemove() throws Exception {
        login(CUSTOMER);
        // The first product of category 1 is the paste; its detail screen is where buy-now starts.
        Activity category = open(CategoryView.class, new Intent().putExtra("category_id", "1"));
        RecyclerView products = category.findViewById(R.id.recyclerView);
        waitFor(() -> products.findViewHolderForAdapterPosition(0) != null);
        products.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.relativeLayout).performClick();
        Activity detail = follow(category);
        settle();
        ((Spinner) detail.findViewById(R.id.item_qty)).setSelection(1);
        // Selection 1 on the quantity spinner means quantity 2, so the checkout shows ₹250 × 2.
        settle();
        detail.findViewById(R.id.btn_checkout).performClick();
        // The test waits until a next screen has been recorded before following it.
        waitFor(() -> nextScreen(detail) != null);
        SingleItemCheckout single = (SingleItemCheckout) waitForButton(follow(detail));
        String shown = texts(single);
        assertTrue(shown, shown.contains("Herbal Immunity Paste\nGreen Valley Herbals\n250\n₹250 × 2\n"
                + "Added 10% Discount on orignal price 275.0\n5% Tax Includes on ₹500.0\n₹525.0\n"));
        // The single item is the whole order: 500 plus 5% tax gives 525.0.
        assertTrue(shown, shown.contains("Confirm my order with 525.0 amount"));

        single.checkoutButton.performClick();
        // getNextStartedActivity takes the intent off the queue; only its extras are checked, and
        // OrderPlace is not opened.
        Intent next = shadowOf(single).getNextStartedActivity();
        assertEquals(".activities.OrderPlace", next.getComponent().getShortClassName());
        assertEquals(525.0, next.getDoubleExtra("total_amount", 0), 1e-9);
        assertEquals(1, next.getIntExtra("total_items", 0));
        assertEquals(2, next.getIntExtra("total_qty", 0));

        single.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_remove).performClick();
        // Removal is confirmed on the server's single_cart table before the list is checked.
        waitFor(() -> server.rows("single_cart").isEmpty());
        settle();
        assertEquals(0, single.adapter.getItemCount());
        assertFalse(texts(single).contains("Herbal"));
        // Opened again with the single-item cart empty, it offers no order to confirm.
        SingleItemCheckout empty = open(SingleItemCheckout.class);
        waitFor(() -> empty.adapter != null);
        assertEquals(View.GONE, empty.checkoutButton.getVisibility());
    }

    @Test
    public void singleCheckoutRowBoundAgainShowsThePictureAndADoubleTapRemovesOneItem() {
        login(CUSTOMER);
        // Seeding the table directly sets up two buy-now lines without the detail screen: the
        // tomatoes at 40 and the paste at 250.
        server.table("single_cart").add(Map.of("user_id", "1", "item_id", "5", "qty", "1", "price", "40"));
        server.table("single_cart").add(Map.of("user_id", "1", "item_id", "1", "qty", "1", "price", "250"));
        SingleItemCheckout single = (SingleItemCheckout) waitForButton(open(SingleItemCheckout.class));
        SingleItemCheckoutAdapter.CheckoutViewHolder row = single.adapter.createViewHolder(single.recyclerView, 0);
        single.adapter.bindViewHolder(row, 0);
        // Alpha 50 marks the tomatoes' missing picture; binding the paste next must restore 255.
        assertEquals(50, row.itemImage.getImageAlpha());
        single.adapter.bindViewHolder(row, 1);
        assertEquals(255, row.itemImage.getImageAlpha());

        // a second tap on the tomatoes' remove icon before the rows are bound again
        View remove = single.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_remove);
        remove.performClick();
        // The second click lands on the same view before the list rebinds, yet only one line may
        // go: the server keeps one row, and that row is the paste.
        remove.performClick();
        waitFor(() -> server.rows("single_cart").size() == 1);
        settle();
        assertEquals(1, single.adapter.getItemCount());
        assertEquals("Herbal Immunity Paste", single.adapter.items.get(0).itemName);
    }

    @Test
    public void loggedOutCheckoutOpensLogin() {
        // Without a login, both checkout screens start LoginActivity and finish themselves.
        Activity checkout = open(ItemCheckout.class);
        assertEquals(".activities.LoginActivity", nextScreen(checkout));
        assertTrue(checkout.isFinishing());
        checkout = open(SingleItemCheckout.class);
        assertEquals(".activities.LoginActivity", nextScreen(checkout));
        assertTrue(checkout.isFinishing());
    }
}
