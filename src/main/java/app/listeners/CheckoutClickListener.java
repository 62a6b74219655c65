/*
 * Opens the order placement screen when the cart's checkout button is clicked, passing the cart
 * total, the number of cart lines and the summed quantity as extras. Every value is read from the
 * adapter of the activity held by the cart-fetching task, so the cart must be loaded before the
 * click.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.valralio.activities.ItemCheckout;
import com.valralio.activities.OrderPlace;

public class CheckoutClickListener implements View.OnClickListener {
    public final ItemCheckout.FetchCartTask task;

    public CheckoutClickListener(ItemCheckout.FetchCartTask ref) {
        this.task = ref;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(task.activity, OrderPlace.class);
        intent.putExtra("total_amount", task.activity.cartAdapter.computeTotal());
        intent.putExtra("total_items", task.activity.cartAdapter.getItemCount());
        // Quantities are stored as strings: lines with "2" and "3" give 5, and a non-numeric
        // quantity throws NumberFormatException.
        int totalQty = 0;
        for (int i = 0; i < task.activity.cartAdapter.items.size(); i++) {
            totalQty += Integer.parseInt(task.activity.cartAdapter.items.get(i).quantity);
        }
        intent.putExtra("total_qty", totalQty);
        task.activity.startActivity(intent);
    }
}
