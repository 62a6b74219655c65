package app.listeners;

import android.content.Intent;

import com.valralio.activities.GatewaySelection;
import com.valralio.activities.PaymentSuccess;

public class PaymentSuccessRedirect implements Runnable {
    public final GatewaySelection.OrderSuccessHandler gateway;
    public final String orderNo;

    public PaymentSuccessRedirect(GatewaySelection.OrderSuccessHandler ref, String order) {
        this.gateway = ref;
        this.orderNo = order;
    }

    @Override
    public void run() {
        Intent i = new Intent(gateway.activity, PaymentSuccess.class);
        i.putExtra("order_no", orderNo);
        gateway.activity.startActivity(i);
        gateway.activity.finish();
    }
}
