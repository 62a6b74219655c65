package app.shop.ui;

import android.content.Intent;
import android.view.View;

import com.valralio.activities.ItemDetail;

import app.model.Item;

/**
 * Opens ItemDetail with the item's fields as extras. The key strings are the contract with that
 * screen, so keep them exactly as spelled, including "key_benifits".
 */
public class ItemDetailClickListener implements View.OnClickListener {

    public final ItemAdapter adapter;
    public final Item item;

    public ItemDetailClickListener(ItemAdapter adapter, Item item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, ItemDetail.class);

        intent.putExtra("item_id", item.id);
        intent.putExtra("image", item.image);
        intent.putExtra("item_name", item.name);
        intent.putExtra("item_code", item.code);
        intent.putExtra("item_type", item.type);
        intent.putExtra("item_mfr", item.manufacturer);
        intent.putExtra("item_price", item.price);
        // The item's tax travels under "item_tax_amount".
        intent.putExtra("item_tax_amount", item.tax);
        intent.putExtra("item_shipping_charge", item.shippingCharge);
        intent.putExtra("item_tag", item.tag);
        intent.putExtra("disclaimer", item.disclaimer);
        intent.putExtra("key_benifits", item.benefits);
        intent.putExtra("other_information", item.otherInfo);
        intent.putExtra("discount", item.discount);
        intent.putExtra("item_stock", item.stock);
        adapter.context.startActivity(intent);
    }
}
