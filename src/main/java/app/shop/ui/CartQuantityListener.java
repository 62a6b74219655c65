package app.shop.ui;

import android.view.View;
import android.widget.AdapterView;

import app.main.ProfileStore;
import app.model.CartItem;
import app.model.UserProfile;

import d.a.b.p;
import d.a.b.t;
import d.a.b.v.i_2;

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
        i_2 request;
        CartAdapter.CartViewHolder viewHolder = this.holder;
        if (position == 0) {
            viewHolder.priceView.setText(new StringBuilder().append("\u20b9").append(this.item.price).toString());
            UserProfile user = ProfileStore.getInstance(cartAdapter.context).loadProfile();
            request = new i_2(1, "https://shop.example/onestore/api/update_cart.php", new p.b_2() {
                @Override
                public void a(Object o) {
                    String response = (String) o;
                }
            }, new p.a_2() {
                @Override
                public void a(t error) {
                }
            }) {
                @Override
                public Map<String, String> d() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", String.valueOf(user.userId));
                    params.put("item_id", item.id);
                    params.put("qty", CartQuantityListener.this.quantity);
                    params.put("price", item.price);
                    return params;
                }
            };
        } else {
            viewHolder.priceView.setText(this.item.price);
            String selectedQty = this.holder.qtySpinner.getSelectedItem().toString();
            this.cartAdapter.total = String.valueOf(Float.parseFloat(this.holder.priceView.getText().toString()) * ((float) Integer.parseInt(selectedQty)));
            this.holder.priceView.setText(new StringBuilder().append("\u20b9").append(this.cartAdapter.total).toString());
            UserProfile user = ProfileStore.getInstance(this.cartAdapter.context).loadProfile();
            final String str = selectedQty;
            request = new i_2(1, "https://shop.example/onestore/api/update_cart.php", new p.b_2() {
                @Override
                public void a(Object o) {
                    String response = (String) o;
                }
            }, new p.a_2() {
                @Override
                public void a(t error) {
                }
            }) {
                @Override
                public Map<String, String> d() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", String.valueOf(user.userId));
                    params.put("item_id", CartQuantityListener.this.item.id);
                    params.put("qty", str);
                    params.put("price", CartQuantityListener.this.cartAdapter.total);
                    return params;
                }
            };
        }
        b.u.x.d(this.cartAdapter.context).a(request);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
