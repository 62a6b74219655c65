/*
 * Binds checkout rows and totals the cart. onBindViewHolder sets the texts from the CheckoutItem,
 * rewrites the discount, tax and amount texts by whether discount and tax are empty, loads the
 * image and attaches a remove listener given this adapter, the item and the bound position.
 * getTotalAmount walks the same list on its own and never reads the totalPrice field that binds
 * write. Non-empty price, discount, tax and finalAmount must be numeric text, as both paths parse
 * them.
 */
package app.shop.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.valralio.R;

import app.model.CheckoutItem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * Checkout rows show unit price × quantity, a discount note, a tax note and the per-item final
 * amount. getTotalAmount sums the whole cart.
 */
public class SingleItemCheckoutAdapter extends RecyclerView.Adapter<SingleItemCheckoutAdapter.CheckoutViewHolder> {

    /**
     * Overwritten by each bind of a taxed item, so it holds that row's taxed amount, not a cart
     * total.
     */
    public float totalPrice;
    public Context context;
    /**
     * Held by reference, so getItemCount and getTotalAmount read it live; changing it needs a
     * notify before rows redraw.
     */
    public List<CheckoutItem> items;


    public SingleItemCheckoutAdapter(Context context, List<CheckoutItem> items) {
        this.context=context;
        this.items=items;
    }

    @Override
    public void onBindViewHolder(CheckoutViewHolder viewHolder, int i) {
        CheckoutItem item = items.get(i);
        // A null name shows as the text "null".
        viewHolder.itemName.setText(String.valueOf(item.itemName));
        viewHolder.itemManufacturer.setText(String.valueOf(item.itemManufacturer));
        // Both this text and the discount text set two lines below are replaced by the branches
        // that follow, whichever branch runs.
        viewHolder.itemTax.setText(item.itemTotalTax);
        // For example, price "250" and quantity 2 show "₹250 × 2".
        viewHolder.totalItems.setText(String.valueOf("₹" + item.itemPrice + " × " + item.quantity));
        // A null discount or tax shows here, then throws NullPointerException at its empty check
        // below.
        viewHolder.itemDiscount.setText(item.itemDiscount);
        // Starts as finalAmount; the taxed branch below swaps it for the bare unit price.
        viewHolder.itemAmount.setText("₹" + item.finalAmount);

        // An empty discount reads "0% Discount Added". Otherwise the noted original price is price
        // plus discount percent of price: 200 at 10 gives 220.0. Non-numeric text throws
        // NumberFormatException.
        if (item.itemDiscount.equals("")) {
            viewHolder.itemDiscount.setText("0% Discount Added");
        } else {
            float currentPrice = Float.parseFloat(item.itemPrice);
            // Float math, so unit price 200 with discount 12.5 gives 25.0 and notes 225.0.
            float discountedPriceInPercent = currentPrice * Float.parseFloat(item.itemDiscount) / 100.0f;
            float newAmount = Float.parseFloat(item.itemPrice) + discountedPriceInPercent;
            viewHolder.itemDiscount.setText("Added " + item.itemDiscount + "% Discount on orignal price " + newAmount);
        }

        // Untaxed rows show finalAmount as the final figure. Taxed rows add tax on finalAmount:
        // 500 at 18 gives 500 + 90 = 590.0.
        if (item.itemTotalTax.equals("")) {
            viewHolder.itemTax.setText("0% Tax Includes on this item");
            viewHolder.itemFinalAmount.setText("₹" + item.finalAmount);
        } else {
            viewHolder.itemAmount.setText(String.valueOf(item.itemPrice));
            float currentPrice = Float.parseFloat(item.finalAmount);
            float taxInPercent = currentPrice * Float.parseFloat(item.itemTotalTax) / 100.0f;
            totalPrice = Float.parseFloat(item.finalAmount) + taxInPercent;
            viewHolder.itemTax.setText(item.itemTotalTax + "%" + " Tax Includes on ₹" + item.finalAmount);
            // Shown as a float's text, so 590 reads ₹590.0, while the untaxed branch shows
            // finalAmount exactly as given.
            viewHolder.itemFinalAmount.setText("₹" + totalPrice);

        }

        RequestBuilder<Drawable> requestBuilder;
        // An empty image URL loads the bundled placeholder at alpha 50 of 255; a null URL throws
        // NullPointerException.
        if (item.itemImage.equals("")) {
            viewHolder.itemImage.setAlpha(50);
            requestBuilder = Glide.with(this.context).load(R.drawable.ic_img_login);
        } else {
            // Reset needed because a recycled holder may still carry the 50 set for a placeholder
            // row.
            viewHolder.itemImage.setAlpha(255);
            requestBuilder = Glide.with(this.context).load(item.itemImage);
        }
        // Glide clears any load still pending on this ImageView, so a recycled row doesn't end up
        // with an earlier item's picture.
        requestBuilder.into(viewHolder.itemImage);

        // Remove item from the cart
        viewHolder.removeButton.setOnClickListener(new RemoveFromCartListener(this, item, i));
    }

    @Override
    public CheckoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false, since RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_item_checkout, parent, false);
        return new CheckoutViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Sums every item's finalAmount plus its tax, each rounded to at most one decimal with "0.#"
     * before adding. For example, untaxed "33.333" adds 33.3 and "500" at 18 adds 590. An empty
     * cart returns 0.
     */
    public double getTotalAmount() {
        double p = 0;
        for (int k = 0; k < items.size(); k++) {
            // Because each item is rounded separately, the sum can differ from rounding the exact
            // total once.
            double totalPrice = 0.0;
            String finalPrice = null;
            // Fixed symbols so the formatted value can be parsed back
            if (items.get(k).itemTotalTax.equals("")) {
                // Rounds half to even, so an untaxed "2.25" adds 2.2, not 2.3, and "590.0" formats
                // as "590".
                DecimalFormat decimalFormat = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US));
                finalPrice = decimalFormat.format(Double.parseDouble(items.get(k).finalAmount));
                totalPrice = p + Double.parseDouble(finalPrice);
            } else {
                // Tax is computed on the unrounded finalAmount: "100" at 5 gives 105.0, formatted
                // "105", then added.
                double currentPrice = Double.parseDouble(items.get(k).finalAmount);
                double taxInPercent = currentPrice * Double.parseDouble(items.get(k).itemTotalTax) / 100.0;
                totalPrice = Double.parseDouble(items.get(k).finalAmount) + taxInPercent;
                DecimalFormat decimalFormat = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US));
                finalPrice = decimalFormat.format(totalPrice);
                totalPrice = p + Double.parseDouble(finalPrice);
            }
            // The local totalPrice shadows the field, so this method leaves the field as the last
            // taxed bind set it.
            p = totalPrice;
        }
        return p;
    }

    /**
     * Finds each view once per inflated layout_single_item_checkout row; an id missing from it
     * leaves a null field that throws on first bind.
     */
    public class CheckoutViewHolder extends RecyclerView.ViewHolder {


        public TextView itemName, itemManufacturer, totalItems, itemDiscount,
                itemTax, itemFinalAmount, itemAmount;

        public ImageView itemImage, removeButton;


        public CheckoutViewHolder(View v) {

            super(v);

            itemImage = v.findViewById(R.id.item_image);
            itemName = v.findViewById(R.id.item_name);
            itemManufacturer = v.findViewById(R.id.item_manufacturer);
            itemAmount = v.findViewById(R.id.item_amount);
            totalItems = v.findViewById(R.id.total_items);
            itemDiscount = v.findViewById(R.id.item_discount);
            itemTax = v.findViewById(R.id.item_tax);
            itemFinalAmount = v.findViewById(R.id.item_final_amount);
            removeButton = v.findViewById(R.id.img_remove);
        }
    }
}
