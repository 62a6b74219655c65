package app.shop.ui;

import android.view.View;

import app.main.ProfileStore;
import app.model.CartItem;
import app.model.UserProfile;

import d.a.b.p;
import d.a.b.t;
import d.a.b.v.i_2;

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
        final UserProfile user = ProfileStore.getInstance(adapter.context).loadProfile();
        i_2 request = new i_2(1, "https://shop.example/onestore/api/api_delete_cart_item.php", new p.b_2() {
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
                params.put("item_id", item.id);
                params.put("user_id", String.valueOf(user.userId));
                return params;
            }
        };
        b.u.x.d(adapter.context).a(request);
        CartAdapter cartAdapter = adapter;
        int pos = position;
        if (cartAdapter.items.size() > 0) {
            cartAdapter.items.remove(pos);
            // the summed total is computed but never used
            int total = 0;
            for (int i = 0; i < cartAdapter.items.size(); i++) {
                total = (int) (((double) total) + Double.parseDouble(cartAdapter.items.get(i).price));
            }
            cartAdapter.c(pos);
            cartAdapter.a(pos, cartAdapter.items.size());
        }
    }
}
