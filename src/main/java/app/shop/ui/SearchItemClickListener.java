/*
 * Opens the detail screen for a tapped search result: the Intent gets each Item field under a
 * fixed key and starts from the adapter's context. The item is fixed when the listener is built,
 * so a rebound row needs a new listener.
 */
package app.shop.ui;

import android.content.Intent;
import android.view.View;

import com.valralio.activities.ItemDetail;

import app.model.Item;

/**
 * Opens ItemDetail for one search result and passes every item field as its own extra.
 */
public class SearchItemClickListener implements View.OnClickListener {
    public final Item item;
    public final SearchAdapter adapter;

    public SearchItemClickListener(SearchAdapter adapter, Item mItem) {
        this.adapter = adapter;
        this.item = mItem;
    }

    @Override
    public void onClick(View view) {
        // Extras are read back by key, so each key here, including the spelling "key_benifits",
        // must match the receiving side exactly or that value arrives missing.
        Intent i = new Intent(adapter.context, ItemDetail.class);
        i.putExtra("item_id", this.item.itemId);
        i.putExtra("image", this.item.itemImage);
        i.putExtra("item_name", this.item.itemName);
        i.putExtra("item_code", this.item.itemCode);
        i.putExtra("item_type", this.item.itemType);
        i.putExtra("item_mfr", this.item.itemManufacturer);
        i.putExtra("item_price", this.item.itemPrice);
        i.putExtra("item_tax_amount", this.item.itemTotalTax);
        i.putExtra("item_shipping_charge", this.item.itemShippingCharge);
        i.putExtra("item_tag", this.item.itemTag);
        i.putExtra("disclaimer", this.item.itemDisclaimer);
        i.putExtra("key_benifits", this.item.itemKeyBenefits);
        i.putExtra("other_information", this.item.itemOtherInformation);
        i.putExtra("discount", this.item.itemDiscount);
        // itemStock goes in as an int extra, so it must be read back as an int; the other fields
        // are strings, and a null one is stored as a null extra.
        i.putExtra("item_stock", this.item.itemStock);
        adapter.context.startActivity(i);
    }
}
