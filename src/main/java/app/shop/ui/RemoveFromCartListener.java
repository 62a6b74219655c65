package app.shop.ui;

import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import app.main.ProfileStore;
import app.model.CheckoutItem;
import app.model.UserProfile;

/**
 * Removes one cart row. It queues the delete request and drops the row locally right away, without
 * waiting for the server's answer.
 */
public class RemoveFromCartListener implements View.OnClickListener {
    public final CheckoutItem item;
    public final SingleItemCheckoutAdapter adapter;
    /**
     * Index from bind time; a click looks the item up again, as rows before it may have gone.
     */
    public final int position;

    public RemoveFromCartListener(SingleItemCheckoutAdapter adapter, CheckoutItem mItem, int position) {
        this.adapter = adapter;
        this.item = mItem;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        final UserProfile profile = ProfileStore.getInstance(adapter.context).loadProfile();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://store.example/api/api_delete_single_cart_item.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("item_id", item.itemId);
                params.put("user_id", String.valueOf(profile.keyid));
                return params;
            }
        };
        Volley.newRequestQueue(adapter.context).add(stringRequest);
        // The row's place now: a second tap, or a row moved since its bind, finds it gone or
        // elsewhere, and a gone item is not removed again.
        int position = adapter.items.indexOf(item);
        if (position >= 0) {
            adapter.items.remove(position);
            adapter.getTotalAmount();
            adapter.notifyItemRemoved(position);
            // Rebinding the rows after the removed one gives their listeners fresh positions.
            adapter.notifyItemRangeChanged(position, adapter.items.size());
        }
    }
}
