package app.shop.ui;

import android.content.Intent;
import android.view.View;

import app.model.Item;

import com.valralio.activities.ItemDetail;

public class ItemClickListener implements View.OnClickListener {
    public final CategoryAdapter2 holder;
    public final Item item;

    public ItemClickListener(CategoryAdapter2 adapter, Item item1) {
        this.holder = adapter;
        this.item = item1;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.holder.context, ItemDetail.class);
        intent.putExtra("item_id", this.item.id);
        intent.putExtra("image", this.item.image);
        intent.putExtra("item_name", this.item.name);
        intent.putExtra("item_code", this.item.code);
        intent.putExtra("item_type", this.item.type);
        intent.putExtra("item_mfr", this.item.manufacturer);
        intent.putExtra("item_price", this.item.price);
        intent.putExtra("item_tax_amount", this.item.taxAmount);
        intent.putExtra("item_shipping_charge", this.item.shippingCharge);
        intent.putExtra("item_tag", this.item.tag);
        intent.putExtra("disclaimer", this.item.disclaimer);
        intent.putExtra("key_benifits", this.item.benefits);
        intent.putExtra("other_information", this.item.otherInformation);
        intent.putExtra("discount", this.item.discount);
        this.holder.context.startActivity(intent);
    }
}
