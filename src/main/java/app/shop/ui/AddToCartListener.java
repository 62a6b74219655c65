/*
 * Handles a tap on a search row's cart icon: a user who is not logged in is sent to the login
 * screen, while a logged-in user's item is posted to the cart endpoint with Volley. The listener
 * holds the adapter for its context, the row's holder as the Snackbar anchor, and the item whose
 * id is sent. The server's reply text, or a fixed error text, is then shown in that row.
 */
package app.shop.ui;

import android.content.Intent;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.valralio.activities.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import app.main.ProfileStore;
import app.model.Item;
import app.model.UserProfile;
import app.shop.ui.SearchAdapter.SearchViewHolder;

public class AddToCartListener implements View.OnClickListener {
    public final SearchAdapter adapter;
    public final SearchViewHolder viewHolder;
    public final Item item;

    public AddToCartListener(SearchAdapter adapter, SearchViewHolder viewHolder, Item item) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.item = item;
    }


    @Override
    public void onClick(View view) {

        // Login is checked at tap time rather than at bind time, so a user who logs in and returns
        // can use the same listener without the row being bound again.
        if (!ProfileStore.getInstance(adapter.context).isLoggedIn()) {
            Intent i = new Intent(adapter.context, LoginActivity.class);
            adapter.context.startActivity(i);
        } else {
            final UserProfile profile = ProfileStore.getInstance(adapter.context).loadProfile();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://store.example/api/api_item_cart.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The response body is shown as-is, anchored to the itemLayout
                            // of the holder captured when the listener was created.
                            Snackbar.make(viewHolder.itemLayout, response, Snackbar.LENGTH_LONG).show();

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Snackbar.make(viewHolder.itemLayout, "Network Error", Snackbar.LENGTH_LONG).show();
                        }
                    }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user_id", String.valueOf(profile.keyid));
                    params.put("item_id", item.itemId);
                    return params;
                }
            };
            // A new request queue is made from the context on each tap, and the request is added
            // to it.
            Volley.newRequestQueue(adapter.context).add(stringRequest);
        }
    }
}
