/*
 * Dials an order's contact number when its call icon is tapped, starting the call from the owning
 * DeliveryOrderAdapter's context.
 */
package app.shop.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.model.OrderItem;

public class CallClickListener implements View.OnClickListener {

    public final DeliveryOrderAdapter adapter;
    public final OrderItem order;

    public CallClickListener(DeliveryOrderAdapter adapter, OrderItem order) {
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The stored contact is placed after a fixed +91 prefix and used as is.
        intent.setData(Uri.parse("tel:+91" + order.contact));
        // ACTION_CALL needs CALL_PHONE; without it the tap just returns, and nothing here asks for
        // the permission.
        if (ContextCompat.checkSelfPermission(adapter.context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        adapter.context.startActivity(intent);
    }
}
