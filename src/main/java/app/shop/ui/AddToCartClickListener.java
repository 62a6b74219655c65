/*
 * Click handler for a category item's add-to-cart button. A logged-out user is sent to the login
 * screen; otherwise a POST carrying the stored user id and the item id is queued with Volley, and
 * the server's reply text or a network error appears in a snackbar on the item's row.
 */
package app.shop.ui;

import android.content.Intent;
import android.view.View;

import app.main.ProfileStore;
import app.model.Item;
import app.model.UserProfile;

import com.google.android.material.snackbar.Snackbar;
import com.valralio.activities.LoginActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class AddToCartClickListener implements View.OnClickListener {
    public final CategoryItemAdapter adapter;
    public final CategoryItemAdapter.ItemViewHolder viewHolder;
    public final Item item;

    public AddToCartClickListener(CategoryItemAdapter adapter, CategoryItemAdapter.ItemViewHolder viewHolder, Item item) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Checking the login state first ensures that loadProfile below runs only after a profile
        // has been stored.
        if (!ProfileStore.getInstance(this.adapter.context).isLoggedIn()) {
            Intent intent = new Intent(this.adapter.context, LoginActivity.class);
            this.adapter.context.startActivity(intent);
            return;
        }
        // The profile is loaded once per click and captured by the request, and getParams reads
        // its key id when Volley builds the body.
        final UserProfile user = ProfileStore.getInstance(this.adapter.context).loadProfile();
        StringRequest request = new StringRequest(Request.Method.POST, "https://shop.example/onestore/api/api_item_cart.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw response body is shown to the user as is, so the server's text is the
                // only feedback on whether the item was added.
                Snackbar snackbar = Snackbar.make(AddToCartClickListener.this.viewHolder.relativeLayout, response, Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Snackbar.make(AddToCartClickListener.this.viewHolder.relativeLayout, "Network Error", Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(user.keyid));
                params.put("item_id", item.itemId);
                return params;
            }
        };
        // A new request queue is created on every click, using the adapter's context.
        Volley.newRequestQueue(this.adapter.context).add(request);
    }
}
