/*
 * Runnable that leaves the gateway selection activity for the payment success screen, finishing
 * the current activity so back navigation cannot return to payment.
 */
package app.listeners;

import android.content.Intent;

import com.valralio.activities.GatewaySelection;
import com.valralio.activities.PaymentSuccess;

public class PaymentSuccessNavigator implements Runnable {
    public final GatewaySelection.PaymentSuccessHandler handler;

    public PaymentSuccessNavigator(GatewaySelection.PaymentSuccessHandler ref) {
        this.handler = ref;
    }

    @Override
    public void run() {
        Intent i = new Intent(handler.activity, PaymentSuccess.class);
        handler.activity.startActivity(i);
        handler.activity.finish();
    }
}
