/*
 * Posts an order's new delivery status to the server when a status other than the first spinner
 * entry is chosen. It loads the stored profile for the delivery person's id and builds a Volley
 * form POST from that id, the order's fields and the spinner's current item. On success it shows a
 * Snackbar on the row layout.
 */
package app.shop.ui;

import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;

import app.main.ProfileStore;
import app.model.OrderItem;
import app.model.UserProfile;

import java.util.HashMap;
import java.util.Map;

public class StatusSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final DeliveryOrderAdapter adapter;
    public final DeliveryOrderAdapter.DeliveryOrderViewHolder holder;
    public final OrderItem order;

    public StatusSpinnerListener(DeliveryOrderAdapter adapter, DeliveryOrderAdapter.DeliveryOrderViewHolder holder, OrderItem order) {
        this.adapter = adapter;
        this.holder = holder;
        this.order = order;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Choosing position 0 sends no request.
        if (position != 0){
            ProfileStore profileStore = ProfileStore.getInstance(adapter.context);
            // Loaded once per selection and captured by getParams below, so the id sent comes from
            // the profile stored at selection time.
            final UserProfile profile = profileStore.loadProfile();
            String url = "https://shop.example/store/api/api_update_order_status.php";

            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Snackbar.make(holder.layout, "Order Delivered Successfully Done", Snackbar.LENGTH_LONG).show();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }){

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("delivery_boy_id", String.valueOf(profile.keyid));
                    params.put("user_id", order.userId);
                    params.put("username", order.username);
                    params.put("contact", order.contact);
                    params.put("order_id", order.orderId);
                    params.put("item_name", order.itemName);
                    params.put("order_status", holder.statusSpinner.getSelectedItem().toString());
                    return params;
                }
            };
            // Each selection creates its own request queue from the adapter's context and adds the
            // request to it.
            Volley.newRequestQueue(adapter.context).add(request);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
