/*
 * Opens the order placement screen from the single-item checkout, passing the adapter's total
 * amount, line count and summed quantity as extras. It reads from the adapter of the activity held
 * by the cart-loading task, so it mirrors CheckoutClickListener.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.valralio.activities.OrderPlace;
import com.valralio.activities.SingleItemCheckout;

public class SingleItemCheckoutClickListener implements View.OnClickListener {
    public final SingleItemCheckout.CartLoadTask task;

    public SingleItemCheckoutClickListener(SingleItemCheckout.CartLoadTask ref) {
        this.task = ref;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(task.activity, OrderPlace.class);
        intent.putExtra("total_amount", task.activity.adapter.getTotalAmount());
        intent.putExtra("total_items", task.activity.adapter.getItemCount());
        // Each string quantity is parsed and added; "1" and "4" give 5, and a non-numeric value
        // throws NumberFormatException.
        int totalQty = 0;
        for (int i = 0; i < task.activity.adapter.items.size(); i++) {
            totalQty += Integer.parseInt(task.activity.adapter.items.get(i).quantity);
        }
        intent.putExtra("total_qty", totalQty);
        task.activity.startActivity(intent);
    }
}
