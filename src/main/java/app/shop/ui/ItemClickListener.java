/*
 * Opens the item detail screen for a tapped category item, copying the item's fields into intent
 * extras.
 */
package app.shop.ui;

import android.content.Intent;
import android.view.View;

import app.model.Item;

import com.valralio.activities.ItemDetail;

public class ItemClickListener implements View.OnClickListener {
    public final CategoryItemAdapter adapter;
    public final Item item;

    public ItemClickListener(CategoryItemAdapter adapter, Item item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Each extra key, spelled exactly as written here, must match the key the detail screen
        // looks up; that screen receives no other data, so a renamed or missing key shows up there
        // as an absent value.
        Intent intent = new Intent(this.adapter.context, ItemDetail.class);
        intent.putExtra("item_id", this.item.itemId);
        intent.putExtra("image", this.item.itemImage);
        intent.putExtra("item_name", this.item.itemName);
        intent.putExtra("item_code", this.item.itemCode);
        intent.putExtra("item_type", this.item.itemType);
        intent.putExtra("item_mfr", this.item.itemManufacturer);
        intent.putExtra("item_price", this.item.itemPrice);
        intent.putExtra("item_tax_amount", this.item.itemTotalTax);
        intent.putExtra("item_shipping_charge", this.item.itemShippingCharge);
        intent.putExtra("item_tag", this.item.itemTag);
        intent.putExtra("disclaimer", this.item.itemDisclaimer);
        intent.putExtra("key_benifits", this.item.itemKeyBenefits);
        intent.putExtra("other_information", this.item.itemOtherInformation);
        intent.putExtra("discount", this.item.itemDiscount);
        intent.putExtra("item_stock", this.item.itemStock);
        // The activity is started from the adapter's context, which must be able to start
        // activities.
        this.adapter.context.startActivity(intent);
    }
}
