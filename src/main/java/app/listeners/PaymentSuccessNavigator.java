package app.listeners;

import android.content.Intent;

import com.valralio.activities.GatewaySelection;
import com.valralio.activities.PaymentSuccess;

public class PaymentSuccessNavigator implements Runnable {
    public final GatewaySelection.PaymentSuccessHandler gateway;

    public PaymentSuccessNavigator(GatewaySelection.PaymentSuccessHandler ref) {
        this.gateway = ref;
    }

    @Override
    public void run() {
        Intent i = new Intent(gateway.activity, PaymentSuccess.class);
        gateway.activity.startActivity(i);
        gateway.activity.finish();
    }
}
