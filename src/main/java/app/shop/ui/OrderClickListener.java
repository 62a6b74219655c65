/*
 * Opens the OrderView screen for one order on a tap, passing its orderId as the "order_id" extra
 * and starting it from the adapter's context.
 */
package app.shop.ui;

import android.content.Intent;
import android.view.View;

import com.valralio.activities.OrderView;

import app.model.OrderItem;

public class OrderClickListener implements View.OnClickListener {
    public final OrderItem order;
    public final OrderAdapter adapter;

    public OrderClickListener(OrderAdapter adapter, OrderItem order) {
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(adapter.context, OrderView.class);
        i.putExtra("order_id", this.order.orderId);
        adapter.context.startActivity(i);
    }
}
