/*
 * Exercises the payment-method screen, opened with the amount and item count as string extras, the
 * way the shipping screen sends them. A test picks cash on delivery or card checkout through two
 * checkboxes that exclude each other, then presses confirm. It then inspects the test server's
 * cart and order rows and the screen that was started. The card path goes through Checkout, whose
 * answer setAnswerPaid switches and whose last options lastOptions returns.
 */
package com.valralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;

import java.util.Map;

import com.valralio.activities.GatewaySelection;
import com.valralio.activities.PaymentSuccess;
import com.razorpay.Checkout;

/** Payment (GatewaySelection), opened as the shipping screen opens it. */
public class PaymentTest extends ShopTestBase {

    /**
     * The extras are strings and the greeting repeats them as given, so 280.0 is shown exactly as
     * passed.
     */
    private GatewaySelection gateway() {
        login(CUSTOMER);
        return open(GatewaySelection.class, new Intent().putExtra("total_amount", "280.0").putExtra("total_items", "1"));
    }

    @Test
    public void cashOnDeliveryPlacesOrder() throws Exception {
        GatewaySelection pay = gateway();
        assertEquals("Hi Asha Verma your order is ready with 1 items and 280.0 Rs just last step away \n Choose payment method",
                pay.tv_msg.getText().toString());
        // Confirming with no method checked only shows a prompt.
        pay.confirmBtn.performClick();
        waitFor(() -> texts(pay).contains("Please select payment method"));
        pay.razorpayCheckBox.performClick();
        // The two boxes act as a pair: checking COD after card unchecks card.
        pay.codCheckBox.performClick();
        assertFalse(pay.razorpayCheckBox.isChecked());
        // Inside unreachable the order fails with a network error; the progress bar is hidden
        // again and no screen is started, so the order can be retried.
        unreachable(() -> {
            pay.confirmBtn.performClick();
            waitFor(() -> texts(pay).contains("Network Error, your order is not placed"));
        });
        assertEquals(View.GONE, pay.progressBar.getVisibility());
        assertNull(nextScreen(pay));

        // The retry succeeds: user 1's cart is emptied and order OS1003, the next number after the
        // two seeded orders, is stored as COD with status Pending.
        pay.confirmBtn.performClick();
        waitFor(() -> nextScreen(pay) != null);
        assertTrue(server.cart("1").isEmpty());
        Map<String, String> order = server.orders("1").get(0);
        assertEquals("OS1003 1 280.0 COD Pending", order.get("order_no") + " " + order.get("total_items") + " "
                + order.get("total_amount") + " " + order.get("payment_gateway") + " " + order.get("order_status"));
        Activity success = follow(pay);
        assertTrue(success instanceof PaymentSuccess);
        assertTrue(texts(success).contains("Order number: OS1003"));
        // The payment screen finishes itself after starting the success screen.
        assertTrue(pay.isFinishing());
    }

    @Test
    public void paidCardPaymentSendsItsIdWithTheOrder() {
        login(CUSTOMER);
        GatewaySelection pay = open(GatewaySelection.class, new Intent().putExtra("total_amount", "1263.9").putExtra("total_items", "1"));
        pay.razorpayCheckBox.performClick();
        // The paid answer is reset in finally, because it is set statically on Checkout and would
        // otherwise carry into later tests even if the click throws.
        Checkout.setAnswerPaid(true);
        try {
            pay.confirmBtn.performClick();
        } finally {
            Checkout.setAnswerPaid(false);
        }
        // The amount is sent in the smallest currency unit as a whole number: 1263.9 times 100
        // gives 126390.
        assertEquals("126390", String.valueOf(Checkout.lastOptions().opt("amount")));
        waitFor(() -> nextScreen(pay) != null);
        // Index 2 is the third order row, the one stored after the two seeded orders.
        Map<String, String> order = server.rows("order").get(2);
        assertEquals("1263.9 Razorpay", order.get("total_amount") + " " + order.get("payment_gateway"));
        // The payment id returned by checkout is stored with the order; the pattern checks only
        // its shape, pay_ followed by 14 word characters.
        assertTrue(order.get("payment_id"), order.get("payment_id").matches("pay_\\w{14}"));
    }

    @Test
    public void unpaidCardPaymentIsCancelled() {
        GatewaySelection pay = gateway();
        pay.codCheckBox.performClick();
        pay.razorpayCheckBox.performClick();
        assertFalse(pay.codCheckBox.isChecked());
        // Without setAnswerPaid the checkout answers unpaid, so the screen reports a cancel and
        // stores nothing: the user keeps two orders and one cart line.
        pay.confirmBtn.performClick();
        waitFor(() -> texts(pay).contains("Transaction Cancel"));
        settle();
        assertNull(nextScreen(pay));
        assertEquals(2, server.orders("1").size());
        assertEquals(1, server.cart("1").size());
    }
}
