/*
 * Delete button for a cart row. It posts the item and user ids to the delete endpoint, then
 * removes the row from the adapter's list right away and notifies the RecyclerView, without
 * waiting for the server reply.
 */
package app.shop.ui;

import android.view.View;

import app.main.ProfileStore;
import app.model.CartItem;
import app.model.UserProfile;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class CartRemoveClickListener implements View.OnClickListener {
    public final CartItem item;
    public final int position;
    public final CartAdapter adapter;

    public CartRemoveClickListener(CartAdapter cartAdapter, CartItem cartItem, int pos) {
        this.adapter = cartAdapter;
        this.item = cartItem;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        // The profile is loaded without a login check; a row can only exist when a cart was loaded
        // for a user.
        final UserProfile user = ProfileStore.getInstance(adapter.context).loadProfile();
        StringRequest request = new StringRequest(Request.Method.POST, "https://shop.example/onestore/api/api_delete_cart_item.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("item_id", item.itemId);
                params.put("user_id", String.valueOf(user.keyid));
                return params;
            }
        };
        // The request is only queued here, so the local removal below runs before any server
        // response and does not depend on it.
        Volley.newRequestQueue(adapter.context).add(request);
        // The size guard keeps an empty list from throwing; position is the bind-time index, and
        // an int argument selects remove by index rather than by object.
        if (adapter.items.size() > 0) {
            adapter.items.remove(position);
            // the summed total is computed but never used
            int total = 0;
            for (int i = 0; i < adapter.items.size(); i++) {
                total = (int) (((double) total) + Double.parseDouble(adapter.items.get(i).itemPrice));
            }
            // Notifying removal and then the range change makes the rows after the deleted one
            // rebind, so their remove listeners receive the shifted positions.
            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(position, adapter.items.size());
        }
    }
}
