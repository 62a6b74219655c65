/*
 * Handles a cart tap on a home-list row. ProfileStore decides whether the user is logged in; if
 * not, LoginActivity opens, otherwise the user id and item id are posted to the cart endpoint
 * through Volley. A response shows its body in a Snackbar on the row and refreshes the activity's
 * cart count; a failure shows a fixed message. The adapter supplies the context and the holder the
 * Snackbar anchor.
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
import com.valralio.activities.MainActivity;

import app.main.ProfileStore;
import app.model.Item;
import app.model.UserProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds the item to the server-side cart. A logged-out user is sent to login, and no request is
 * made.
 */
public class HomeAddToCartListener implements View.OnClickListener {
    public final ItemAdapter adapter;
    public final ItemAdapter.ItemViewHolder holder;
    public final Item item;

    public HomeAddToCartListener(ItemAdapter adapter, ItemAdapter.ItemViewHolder holder, Item item) {
        this.adapter  = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ProfileStore viewer = ProfileStore.getInstance(adapter.context);
        if (!viewer.isLoggedIn()) {
            Intent intent = new Intent(adapter.context, LoginActivity.class);
            adapter.context.startActivity(intent);
        } else {
            ProfileStore profileStore = ProfileStore.getInstance(adapter.context);
            // Loaded once at tap time and held final, since getParams runs later, when Volley
            // builds the request body.
            final UserProfile profile = profileStore.loadProfile();
            String url = "https://shop.example/store/api/api_item_cart.php";

            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The server's response body is shown as the Snackbar text as it
                            // arrives.
                            Snackbar.make(holder.layout, response, Snackbar.LENGTH_LONG).show();
                            // The context must be a MainActivity, or this cast throws. The count is
                            // fetched once the add request has completed.
                            MainActivity activity = (MainActivity) adapter.context;
                            activity.fetchCartCount();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Volley sends timeouts, lost connections and non-2xx statuses here,
                            // and the cart count is not refreshed.
                            Snackbar.make(holder.layout, "Network Error", Snackbar.LENGTH_LONG).show();
                        }
                    }){

                @Override
                public Map<String, String> getParams() {
                    // Volley form-encodes this map as the POST body; user_id is the profile's
                    // numeric id as text.
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", String.valueOf(profile.keyid));
                    params.put("item_id", item.itemId);
                    return params;
                }
            };

            // Each tap builds a new request queue and adds the request; Volley delivers both
            // callbacks on the main thread, which the Snackbar and the activity call need.
            Volley.newRequestQueue(adapter.context).add(request);
        }

    }
}
