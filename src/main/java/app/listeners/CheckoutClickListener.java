package app.listeners;

import android.content.Intent;
import android.view.View;

import com.valralio.activities.ItemCheckout;
import com.valralio.activities.OrderPlace;

public class CheckoutClickListener implements View.OnClickListener {
    public final ItemCheckout.FetchCartTask checkoutRef;

    public CheckoutClickListener(ItemCheckout.FetchCartTask ref) {
        this.checkoutRef = ref;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(checkoutRef.activity, OrderPlace.class);
        intent.putExtra("total_amount", checkoutRef.activity.cartAdapter.computeTotal());
        intent.putExtra("total_items", checkoutRef.activity.cartAdapter.getItemCount());
        int totalQty = 0;
        for (int i = 0; i < checkoutRef.activity.cartAdapter.items.size(); i++) {
            totalQty += Integer.parseInt(checkoutRef.activity.cartAdapter.items.get(i).quantity);
        }
        intent.putExtra("total_qty", totalQty);
        checkoutRef.activity.startActivity(intent);
    }
}
