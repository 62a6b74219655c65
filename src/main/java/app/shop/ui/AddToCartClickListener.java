package app.shop.ui;

import android.content.Intent;
import android.view.View;

import app.main.ProfileStore;
import app.model.Item;
import app.model.UserProfile;

import com.google.android.material.snackbar.Snackbar;
import com.valralio.activities.LoginActivity;

import d.a.b.p;
import d.a.b.t;
import d.a.b.v.i_2;

import java.util.HashMap;
import java.util.Map;

public class AddToCartClickListener implements View.OnClickListener {
    public final CategoryAdapter2 holder;
    public final CategoryAdapter2.CategoryViewHolder viewHolder;
    public final Item item;

    public AddToCartClickListener(CategoryAdapter2 adapter, CategoryAdapter2.CategoryViewHolder viewHolder2, Item itm) {
        this.holder = adapter;
        this.viewHolder = viewHolder2;
        this.item = itm;
    }

    @Override
    public void onClick(View v) {
        if (!ProfileStore.getInstance(this.holder.context).isLoggedIn()) {
            Intent intent2 = new Intent(this.holder.context, LoginActivity.class);
            this.holder.context.startActivity(intent2);
            return;
        }
        final UserProfile user = ProfileStore.getInstance(this.holder.context).loadProfile();
        i_2 request2 = new i_2(1, "https://shop.example/onestore/api/api_item_cart.php", new p.b_2() {
            @Override
            public void a(Object o) {
                String response = (String) o;
                Snackbar snackbar = Snackbar.a(CategoryAdapter2.CategoryViewHolder.getRelativeLayout(AddToCartClickListener.this.viewHolder), response, 0);
                snackbar.j();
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
                return params;
            }
        };
        b.u.x.d(this.holder.context).a(request2);
    }
}
