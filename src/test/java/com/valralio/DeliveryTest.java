/*
 * Covers the delivery staff screens against the server's order table. DeliveryboyMain lists orders
 * still to deliver, filters them by the typed contact number and updates status through each row's
 * spinner; DeliveredOrder lists the orders already delivered. openMain waits until a row is laid
 * out, row reads the first holder, and order looks an order up on the server so status changes are
 * checked where they are stored. Each test logs in as the delivery user first.
 */
package com.valralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import com.valralio.activities.Deliveryboy.DeliveredOrder;
import com.valralio.activities.Deliveryboy.DeliveryboyMain;

import app.shop.ui.DeliveryOrderAdapter;

/** Delivery staff: orders to deliver, filter by contact, status update, call, delivered list. */
public class DeliveryTest extends ShopTestBase {

    private static DeliveryboyMain openMain() {
        DeliveryboyMain main = open(DeliveryboyMain.class);
        // Waiting for a laid-out child, not just the adapter, lets row() return a holder instead
        // of null.
        waitFor(() -> main.adapter != null && main.recyclerView.getChildCount() > 0);
        return main;
    }

    private static DeliveryOrderAdapter.DeliveryOrderViewHolder row(DeliveryboyMain main) {
        return (DeliveryOrderAdapter.DeliveryOrderViewHolder) main.recyclerView.findViewHolderForAdapterPosition(0);
    }

    private Map<String, String> order(String id) {
        // Returns null when no order has that id.
        for (Map<String, String> o : server.rows("order")) if (o.get("order_id").equals(id)) return o;
        return null;
    }

    @Test
    public void deliverOrderThenDeliveredListShowsIt() throws Exception {
        login(DELIVERY);
        DeliveryboyMain main = openMain();
        String shown = texts(main);
        assertTrue(shown, shown.contains("Hello Ravi Kumar"));
        for (String s : new String[] {"#2", "N95 Face Mask", "126", "Pending", "Asha Verma", "asha.verma@gmail.com", "9876543210",
                "12B MG Road Indiranagar Bengaluru 560038 Karnataka"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // Order 1 is already delivered, so it stays off this list; the newline makes the match
        // cover "#1" only as a whole line.
        assertFalse(shown.contains("#1\n"));
        assertEquals(View.GONE, main.emptyLayout.getVisibility());
        // settle lets row binding run, including the spinner's initial selection, before the
        // server is checked.
        settle();
        // The spinner's first entry, selected when the row is bound, posts nothing.
        assertEquals("Pending", order("2").get("order_status"));

        // Entry 1 is Delivered; choosing it posts the new status and stores 2 as the order's
        // delivery_boy_id.
        row(main).statusSpinner.setSelection(1);
        waitFor(() -> texts(main).contains("Order Delivered Successfully Done"));
        assertEquals("Delivered", order("2").get("order_status"));
        assertEquals("2", order("2").get("delivery_boy_id"));

        // With the last pending order delivered, the list opens empty.
        DeliveryboyMain again = open(DeliveryboyMain.class);
        waitFor(() -> again.adapter != null);
        // Order 2 was the only pending order, so once delivered it leaves the list empty.
        assertEquals(0, again.adapter.getItemCount());
        assertTrue(texts(again).contains("No orders to deliver"));

        // The menu opens the delivered list with both delivered orders.
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        settle();
        // performIdentifierAction returns true only when the menu handled the item.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.delivered_order, 0));
        Activity next = follow(main);
        assertTrue(next instanceof DeliveredOrder);
        DeliveredOrder delivered = (DeliveredOrder) next;
        waitFor(() -> delivered.adapter != null && delivered.recyclerView.getChildCount() > 0);
        assertEquals(2, delivered.adapter.getItemCount());
        // Newest first: order 2, just delivered, comes before order 1.
        assertEquals("2", delivered.adapter.orders.get(0).orderId);
        assertEquals("1", delivered.adapter.orders.get(1).orderId);
        String list = texts(delivered);
        assertTrue(list, list.contains("#2") && list.contains("Delivered") && list.contains("Asha Verma") && list.contains("9876543210"));
        assertEquals(View.GONE, delivered.emptyLayout.getVisibility());
    }

    @Test
    public void searchFiltersByContactAndCallNeedsPermission() {
        login(DELIVERY);
        DeliveryboyMain main = openMain();
        main.searchInput.setText("98765");
        // The filter matches on the contact number: a partial number keeps the order, while the
        // customer's name finds nothing.
        assertEquals(1, main.adapter.getItemCount());
        main.searchInput.setText("Asha");
        assertEquals(0, main.adapter.getItemCount());
        main.searchInput.setText("0000");
        assertEquals(0, main.adapter.getItemCount());
        main.searchInput.setText("");
        // An empty query restores every order, and the backing list keeps its one order throughout
        // the filtering.
        assertEquals(1, main.adapter.getItemCount());
        assertEquals(1, main.orders.size());

        settle();
        row(main).callButton.performClick();
        // Without CALL_PHONE granted, the click starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row(main).callButton.performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed number carries a country code prefix ahead of the stored ten digits.
        assertEquals("tel:+919876543210", call.getDataString());
    }
}
