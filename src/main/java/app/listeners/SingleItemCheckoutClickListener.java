package app.listeners;

import android.content.Intent;
import android.view.View;

import com.valralio.activities.OrderPlace;
import com.valralio.activities.SingleItemCheckout;

public class SingleItemCheckoutClickListener implements View.OnClickListener {
    public final SingleItemCheckout.CartLoadTask checkoutRef;

    public SingleItemCheckoutClickListener(SingleItemCheckout.CartLoadTask ref) {
        this.checkoutRef = ref;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(checkoutRef.activity, OrderPlace.class);
        intent.putExtra("total_amount", checkoutRef.activity.adapter.getTotalAmount());
        intent.putExtra("total_items", checkoutRef.activity.adapter.getItemCount());
        int totalQty = 0;
        for (int i = 0; i < checkoutRef.activity.adapter.items.size(); i++) {
            totalQty += Integer.parseInt(checkoutRef.activity.adapter.items.get(i).quantity);
        }
        intent.putExtra("total_qty", totalQty);
        checkoutRef.activity.startActivity(intent);
    }
}
