/*
 * Drives the orders list and the order detail screen against the test server, logged in as a
 * customer or as a delivery user. Each test logs in, opens the screen and waits for the rows to
 * load. It then checks the rendered text, the adapter's filtered list, or the image alpha of a
 * reused row. Typing into searchInput refilters the adapter at once, so the item count is checked
 * right after each setText without waiting.
 */
package com.valralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import app.shop.ui.OrderAdapter;
import com.valralio.activities.OrderActivity;
import com.valralio.activities.OrderView;

/** Orders (OrderActivity) with search, and the order detail (OrderView) a row opens. */
public class OrdersTest extends ShopTestBase {

    @Test
    public void ordersSearchAndDetail() throws Exception {
        login(CUSTOMER);
        OrderActivity orders = open(OrderActivity.class);
        waitFor(() -> texts(orders).contains("#OS1001"));
        // The newer order is listed first, so #OS1002 comes before #OS1001 in the joined text.
        assertTrue(texts(orders).contains("#OS1002\nN95 Face Mask\nCarewell Supplies\n1\n126\n2024-05-06 18:40:00\nPending\n"
                + "#OS1001\nRed Apples\nSunrise Farms\n1\n300\n2024-05-02 10:15:00\nDelivered\n"));

        // Matching ignores case: lowercase os1001 finds OS1001, and PEND matches only the Pending
        // status, so the status is searched as well as the order number.
        orders.searchInput.setText("os1001");
        assertEquals(1, orders.adapter.getItemCount());
        assertEquals("OS1001", orders.adapter.orders.get(0).orderNo);
        orders.searchInput.setText("PEND");
        assertEquals(1, orders.adapter.getItemCount());
        assertEquals("OS1002", orders.adapter.orders.get(0).orderNo);
        // Text that no order matches leaves zero rows, and clearing the box brings both rows back.
        orders.searchInput.setText("OS9");
        assertEquals(0, orders.adapter.getItemCount());
        orders.searchInput.setText("");
        assertEquals(2, orders.adapter.getItemCount());

        // settle lets the list lay out so that position 1, the older order OS1001, has a view
        // holder to click.
        settle();
        orders.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        OrderView detail = (OrderView) follow(orders);
        // The detail screen is opened with the order's id, 1, not with its order number.
        assertEquals("1", detail.getIntent().getStringExtra("order_id"));
        waitFor(() -> texts(detail).contains("#OS1001"));
        assertTrue(texts(detail).contains("#OS1001\nRed Apples\nSunrise Farms\n2\n300\n2024-05-02 10:15:00\nDelivered\n"
                + "12B MG Road Indiranagar Bengaluru 560038 Karnataka\nCOD\n"));
    }

    @Test
    public void orderRowBoundAgainShowsThePicture() {
        // Item 5's image is blanked before login, so the first row, the mask's order, has no
        // picture to show.
        server.table("item").get(5).put("item_image", "");
        login(CUSTOMER);
        OrderActivity orders = open(OrderActivity.class);
        waitFor(() -> orders.adapter != null);
        // the mask's order (no picture now), then the apples' order
        OrderAdapter.OrderViewHolder row = orders.adapter.createViewHolder(orders.recyclerView, 0);
        // One holder is bound twice: 50 is the faded alpha for a missing picture, and binding it
        // to row 1 must bring back 255 rather than keep the fade from the earlier bind.
        orders.adapter.bindViewHolder(row, 0);
        assertEquals(50, row.itemImage.getImageAlpha());
        orders.adapter.bindViewHolder(row, 1);
        assertEquals(255, row.itemImage.getImageAlpha());
    }

    @Test
    public void noOrdersShowsEmptyView() {
        // The delivery user has no orders, so the list loads empty.
        login(DELIVERY);
        OrderActivity orders = open(OrderActivity.class);
        waitFor(() -> orders.adapter != null);
        settle();
        // The empty state shows the empty layout and also hides the search box.
        assertEquals(View.VISIBLE, orders.emptyLayout.getVisibility());
        assertEquals(View.GONE, orders.searchInput.getVisibility());
        assertTrue(texts(orders).contains("No orders yet"));
    }
}
