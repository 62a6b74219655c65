/*
 * Spinner listener for one cart row. On each quantity selection it updates the row's price text
 * and posts the item's new quantity and price to the cart update endpoint. Position 0 sends the
 * unit price, while any other position computes price times quantity, stores it in the adapter's
 * shared total and sends that total.
 */
package app.shop.ui;

import android.view.View;
import android.widget.AdapterView;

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

public class CartQuantityListener implements AdapterView.OnItemSelectedListener {
    public final CartAdapter cartAdapter;
    public final CartAdapter.CartViewHolder holder;
    public final CartItem item;
    public final String quantity;

    public CartQuantityListener(CartAdapter adapter, CartAdapter.CartViewHolder viewHolder, CartItem cartItem, String qty) {
        this.cartAdapter = adapter;
        this.holder = viewHolder;
        this.item = cartItem;
        this.quantity = qty;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        StringRequest request;
        // The first spinner entry is handled separately: the unit price is shown with the rupee
        // sign and no multiplication is done.
        if (position == 0) {
            this.holder.priceView.setText("\u20b9" + this.item.itemPrice);
            UserProfile user = ProfileStore.getInstance(cartAdapter.context).loadProfile();
            request = new StringRequest(Request.Method.POST, "https://shop.example/onestore/api/update_cart.php", new Response.Listener<String>() {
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
                    params.put("user_id", String.valueOf(user.keyid));
                    params.put("item_id", item.itemId);
                    // Here the quantity is read from the spinner when Volley builds the body, not
                    // when the selection happened.
                    params.put("qty", holder.qtySpinner.getSelectedItem().toString());
                    params.put("price", item.itemPrice);
                    return params;
                }
            };
        } else {
            // As in CartAdapter, the raw price goes into the text view and is parsed back out:
            // price "50" with "3" selected stores "150.0" in the shared total.
            this.holder.priceView.setText(this.item.itemPrice);
            String selectedQty = this.holder.qtySpinner.getSelectedItem().toString();
            this.cartAdapter.total = String.valueOf(Float.parseFloat(this.holder.priceView.getText().toString()) * Integer.parseInt(selectedQty));
            this.holder.priceView.setText("\u20b9" + this.cartAdapter.total);
            UserProfile user = ProfileStore.getInstance(this.cartAdapter.context).loadProfile();
            request = new StringRequest(Request.Method.POST, "https://shop.example/onestore/api/update_cart.php", new Response.Listener<String>() {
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
                    params.put("user_id", String.valueOf(user.keyid));
                    params.put("item_id", CartQuantityListener.this.item.itemId);
                    // This branch captures the quantity at selection time, and the price sent is
                    // the line total rather than the unit price.
                    params.put("qty", selectedQty);
                    params.put("price", CartQuantityListener.this.cartAdapter.total);
                    return params;
                }
            };
        }
        // The responses and errors of both requests are ignored, so the displayed price changes
        // even if the server update fails.
        Volley.newRequestQueue(this.cartAdapter.context).add(request);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
