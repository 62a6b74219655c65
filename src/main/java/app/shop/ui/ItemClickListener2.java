package app.shop.ui;

import android.content.Intent;
import android.view.View;

import com.valralio.activities.ItemDetail;

import app.model.Item;

/**
 * Opens ItemDetail for one search result and passes every item field as its own extra.
 */
public class ItemClickListener2 implements View.OnClickListener {
    public final Item item;
    public final SearchAdapter adapter;

    public ItemClickListener2(SearchAdapter adapter, Item mItem) {
        this.adapter = adapter;
        this.item = mItem;
    }

    @Override
    public void onClick(View view) {
        // Extras are read back by key, so each key here, including the spelling "key_benifits",
        // must match the receiving side exactly or that value arrives missing.
        Intent i = new Intent(adapter.context, ItemDetail.class);
        i.putExtra("item_id", this.item.id);
        i.putExtra("image", this.item.image);
        i.putExtra("item_name", this.item.name);
        i.putExtra("item_code", this.item.code);
        i.putExtra("item_type", this.item.type);
        i.putExtra("item_mfr", this.item.manufacturer);
        i.putExtra("item_price", this.item.price);
        i.putExtra("item_tax_amount", this.item.taxAmount);
        i.putExtra("item_shipping_charge", this.item.shippingCharge);
        i.putExtra("item_tag", this.item.tag);
        i.putExtra("disclaimer", this.item.disclaimer);
        i.putExtra("key_benifits", this.item.benefits);
        i.putExtra("other_information", this.item.otherInfo);
        i.putExtra("discount", this.item.discount);
        adapter.context.startActivity(i);
    }
}
