/*
 * Exercises the cart screen against the test server. addToCart posts an item the way the
 * add-to-cart buttons do, and openCart waits for either the filled list or the empty layout. row
 * reads a laid-out row and line reads a server-side cart line. Quantity changes go through each
 * row's spinner and are checked first on the server, then in the redrawn text; removals go through
 * the row's remove icon. Every cart call here is for user 1, so each test logs in first.
 */
package com.valralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.shop.ui.CartAdapter;
import com.valralio.activities.CartActivity;

/** The cart screen: its rows by CartAdapter's rules, quantity change, remove, the empty cart and checkout. */
public class CartTest extends ShopTestBase {

    /** Adds an item to the user's cart on the backend, as the add-to-cart buttons do. */
    static void addToCart(String itemId, int qty) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://shop-api.example/onestore/api/api_item_cart.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The form body fixes user 1, leaving item and quantity as the only inputs; the reply
            // text is checked so a rejected add fails here, not later.
            out.write(("user_id=1&item_id=" + itemId + "&qty=" + qty).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("Item added to your cart", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    static CartActivity openCart() {
        CartActivity cart = open(CartActivity.class);
        // Either condition ends the load: a set adapter means rows arrived, and the visible empty
        // layout means the cart was empty.
        waitFor(() -> cart.cartAdapter != null || cart.emptyCartLayout.getVisibility() == View.VISIBLE);
        settle();
        return cart;
    }

    static View row(CartActivity cart, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // settle first and use only visible positions.
        return cart.cartRecycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static Map<String, String> line(java.util.List<Map<String, String>> cart, String itemId) {
        // Returns the first line whose item_id matches, or null; the tests use null to detect a
        // removed line.
        for (Map<String, String> l : cart) if (l.get("item_id").equals(itemId)) return l;
        return null;
    }

    @Test
    public void cartRowsQuantityRemoveAndCheckout() throws Exception {
        login(CUSTOMER);
        addToCart("1", 2);
        CartActivity cart = openCart();
        String shown = texts(cart);
        // Seeded Giloy row (no discount, no tax) and the herbal paste (10% off) at quantity 2.
        assertTrue(shown, shown.contains("Giloy Tablets - (Bottle)\nGreen Valley Herbals\n₹180\n1\n"));
        assertTrue(shown, shown.contains("Herbal Immunity Paste - (Jar)\nGreen Valley Herbals\n₹500.0\n275.0\n10% OFF\nYou save 25.0\n2\n"));
        assertEquals(View.GONE, cart.emptyCartLayout.getVisibility());

        ((Spinner) row(cart, 0).findViewById(R.id.item_qty)).setSelection(3);
        // The spinner's entries start at 1, so selection 3 asks for quantity 4; waiting on the
        // server line first shows the change was posted before the price is read.
        waitFor(() -> "4".equals(line(server.cart("1"), "2").get("qty")));
        // The server stores the line total, 180 × 4 = 720.0, not the unit price.
        assertEquals("720.0", line(server.cart("1"), "2").get("price"));
        waitFor(() -> texts(cart).contains("Giloy Tablets - (Bottle)\nGreen Valley Herbals\n₹720.0\n4\n"));

        // Giloy is row 0, seeded ahead of the added paste, so removing it leaves the paste in
        // place.
        row(cart, 0).findViewById(R.id.img_remove).performClick();
        waitFor(() -> line(server.cart("1"), "2") == null);
        // settle lets the list redraw after the server reports the line gone, so the text check
        // sees the new rows.
        settle();
        assertFalse(texts(cart).contains("Giloy"));
        assertEquals(1, cart.cartAdapter.getItemCount());

        assertEquals("Process to Checkout", cart.checkoutButton.getText().toString());
        cart.checkoutButton.performClick();
        assertEquals(".activities.ItemCheckout", nextScreen(cart));
    }

    @Test
    public void cartRowBoundAgainShowsTheNewItemsPictureAndDiscount() throws Exception {
        login(CUSTOMER);
        addToCart("1", 1);
        addToCart("5", 1);
        CartActivity cart = openCart();
        // One holder made outside the list and bound to several positions in turn shows whether
        // binding resets each view instead of keeping the last row's state.
        CartAdapter.CartViewHolder row = (CartAdapter.CartViewHolder) cart.cartAdapter.createViewHolder(cart.cartRecycler, 0);
        // the tomatoes (no picture, no discount), then the paste (10% off), then Giloy (no discount)
        cart.cartAdapter.bindViewHolder(row, 2);
        // Alpha 50 marks an item without a picture; the next bind must put it back to 255.
        assertEquals(50, row.productImage.getImageAlpha());
        cart.cartAdapter.bindViewHolder(row, 1);
        assertEquals(255, row.productImage.getImageAlpha());
        assertEquals(View.VISIBLE, row.discountLayout.getVisibility());
        assertEquals("You save 25.0", row.taxView.getText().toString());
        cart.cartAdapter.bindViewHolder(row, 0);
        assertEquals(View.GONE, row.discountLayout.getVisibility());
        // A row without a discount clears the saving text to empty rather than keeping the
        // previous row's.
        assertEquals("", row.taxView.getText().toString());
    }

    @Test
    public void quantityBackToOneAndEmptyCart() throws Exception {
        login(CUSTOMER);
        addToCart("1", 3);
        CartActivity cart = openCart();
        // Back to the first entry (1): the row and the server both take quantity 1 at the unit price.
        ((Spinner) row(cart, 1).findViewById(R.id.item_qty)).setSelection(0);
        waitFor(() -> "1".equals(line(server.cart("1"), "1").get("qty")));
        // At quantity 1 the stored price is the plain unit price, 250, written without a decimal
        // part.
        assertEquals("250", line(server.cart("1"), "1").get("price"));
        waitFor(() -> texts(cart).contains("Herbal Immunity Paste - (Jar)\nGreen Valley Herbals\n₹250\n"));

        // Row 1 goes first so that row 0's position is still valid when its icon is clicked.
        row(cart, 1).findViewById(R.id.img_remove).performClick();
        row(cart, 0).findViewById(R.id.img_remove).performClick();
        waitFor(() -> server.cart("1").isEmpty());
        // A fresh screen is opened so the empty state comes from loading an empty cart, not from
        // removals on a live list.
        CartActivity empty = openCart();
        assertEquals(View.VISIBLE, empty.emptyCartLayout.getVisibility());
        assertEquals(View.GONE, empty.checkoutButton.getVisibility());
        assertTrue(texts(empty).contains("Your cart is empty"));
    }
}
