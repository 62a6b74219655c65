/*
 * Same navigation as PaymentSuccessNavigator, but it also carries the order number into the
 * payment success screen.
 */
package app.listeners;

import android.content.Intent;

import com.valralio.activities.GatewaySelection;
import com.valralio.activities.PaymentSuccess;

public class PaymentSuccessRedirect implements Runnable {
    public final GatewaySelection.OrderSuccessHandler handler;
    public final String orderNo;

    public PaymentSuccessRedirect(GatewaySelection.OrderSuccessHandler ref, String orderNo) {
        this.handler = ref;
        this.orderNo = orderNo;
    }

    @Override
    public void run() {
        Intent i = new Intent(handler.activity, PaymentSuccess.class);
        // The order number is fixed when the Runnable is constructed, so the value captured at
        // posting time is what the success screen receives.
        i.putExtra("order_no", orderNo);
        handler.activity.startActivity(i);
        handler.activity.finish();
    }
}
