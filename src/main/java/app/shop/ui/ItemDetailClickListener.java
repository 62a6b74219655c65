/*
 * Opens the ItemDetail screen for the tapped catalogue item, copying the item's fields into intent
 * extras under fixed string keys.
 */
package app.shop.ui;

import android.content.Intent;
import android.view.View;

import com.valralio.activities.ItemDetail;

import app.model.Item;

public class ItemDetailClickListener implements View.OnClickListener {

    public final ItemAdapter adapter;
    public final Item item;

    public ItemDetailClickListener(ItemAdapter adapter, Item item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // An explicit intent started from the adapter's context, so that context must be able to
        // start activities; no new-task flag is added.
        Intent intent = new Intent(adapter.context, ItemDetail.class);

        // The extras can be read only under these exact keys, spelling included. Each value keeps
        // its field's type, so the reader must use the matching getter.
        intent.putExtra("item_id", item.itemId);
        intent.putExtra("image", item.itemImage);
        intent.putExtra("item_name", item.itemName);
        intent.putExtra("item_code", item.itemCode);
        intent.putExtra("item_type", item.itemType);
        intent.putExtra("item_mfr", item.itemManufacturer);
        intent.putExtra("item_price", item.itemPrice);
        intent.putExtra("item_tax_amount", item.itemTotalTax);
        intent.putExtra("item_shipping_charge", item.itemShippingCharge);
        intent.putExtra("item_tag", item.itemTag);
        intent.putExtra("disclaimer", item.itemDisclaimer);
        intent.putExtra("key_benifits", item.itemKeyBenefits);
        intent.putExtra("other_information", item.itemOtherInformation);
        intent.putExtra("discount", item.itemDiscount);
        intent.putExtra("item_stock", item.itemStock);
        adapter.context.startActivity(intent);
    }
}
