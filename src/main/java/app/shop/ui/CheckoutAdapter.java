/*
 * Shows each checkout line in a RecyclerView row and sums the order. onBindViewHolder parses the
 * line's string amounts to write a discount note and a taxed amount, and loads the image with
 * Glide. computeTotal separately recomputes every line with tax, rounded to one decimal. An empty
 * string means no discount, no tax or no image.
 */
package app.shop.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valralio.R;

import app.model.CheckoutItem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class CheckoutAdapter extends RecyclerView.Adapter<CheckoutAdapter.CheckoutViewHolder> {
    public Context context;
    public List<CheckoutItem> items;
    /**
     * Written only in onBindViewHolder's tax branch, so it holds whichever taxed row was bound
     * last and stays 0 until one is.
     */
    public float total;

    public CheckoutAdapter(Context context, List<CheckoutItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public CheckoutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_checkout, parent, false);
        return new CheckoutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CheckoutViewHolder holder, int position) {
        CheckoutItem checkoutItem = items.get(position);
        holder.name.setText(String.valueOf(checkoutItem.itemName));
        holder.manufacturer.setText(String.valueOf(checkoutItem.itemManufacturer));
        holder.tax.setText(checkoutItem.itemTotalTax);
        // Shows unit price and quantity: price "45" and quantity 2 give the currency sign, then 45
        // × 2. The row does not multiply them.
        holder.totalItems.setText(String.valueOf("\u20b9" + checkoutItem.itemPrice + " \u00d7 " + checkoutItem.quantity));
        holder.discount.setText(checkoutItem.itemDiscount);
        holder.amount.setText("\u20b9" + checkoutItem.finalAmount);
        // The discount and tax texts set above are always replaced by the branches below.
        // itemDiscount must be non-null, and when non-empty must parse as a float, or binding
        // throws.
        if (checkoutItem.itemDiscount.equals("")){
            holder.discount.setText("0% Discount Added");
        }else {
            float amount = Float.parseFloat(checkoutItem.itemPrice);
            float taxAmt = ((Float.parseFloat(checkoutItem.itemDiscount)) * amount) / 100;
            // The "original price" is the price raised by the discount percent: price "100" with
            // discount "10" gives 10, so 110.0. This total is a local, not the field.
            float total   = (Float.parseFloat(checkoutItem.itemPrice)) + (taxAmt);
            holder.discount.setText("Added " + checkoutItem.itemDiscount + "% Discount on orignal price " + total);
        }
        // With no tax, amount and final amount both show finalAmount. With tax, amount is replaced
        // by the plain price, and tax is added on finalAmount rather than on itemPrice.
        if (checkoutItem.itemTotalTax.equals("")){
            holder.tax.setText("0% Tax Includes on this item");
            holder.finalAmount.setText("\u20b9" + checkoutItem.finalAmount);
        }else {
            holder.amount.setText(String.valueOf(checkoutItem.itemPrice));
            float amount = Float.parseFloat(checkoutItem.finalAmount);
            float taxAmt = ((Float.parseFloat(checkoutItem.itemTotalTax)) * amount) / 100;
            // Example: finalAmount "90" with tax "5" gives 4.5, so 94.5. This writes the field, not
            // a local.
            total  = (Float.parseFloat(checkoutItem.finalAmount)) + (taxAmt);
            holder.tax.setText(checkoutItem.itemTotalTax+"% Tax Includes on \u20b9"+checkoutItem.finalAmount);
            holder.finalAmount.setText("\u20b9" + total);
        }

        // Alpha is set in both branches because a recycled row keeps the alpha of the item bound
        // before it. Empty image text falls back to a bundled placeholder drawn faint.
        if (checkoutItem.itemImage.equals("")){
            holder.image.setAlpha(50);
            Glide.with(context).load(R.drawable.ic_img_login).into(holder.image);
        }else{
            holder.image.setAlpha(255);
            Glide.with(context).load(checkoutItem.itemImage).into(holder.image);
        }
    }

    // Sum of all item prices including tax, each rounded to one decimal place
    public double computeTotal(){
        // Recomputes from items with doubles, independent of the total field and of which rows
        // have been bound; an empty list gives 0.
        double total = 0;
        double tot;
        for (int i = 0; i < items.size(); i++){
            if (items.get(i).itemTotalTax.equals("")){
                // Formatting with pattern 0.# and US symbols rounds to one decimal and always
                // writes a dot, so parseDouble can read it back in any device locale.
                // DecimalFormat rounds half-even, so 12.25 becomes 12.2.
                tot = Double.parseDouble(new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(items.get(i).finalAmount)));
            }else{
                double amount = Double.parseDouble(items.get(i).finalAmount);
                // finalAmount "200" with tax "12" gives 24, so 224. Adding an untaxed line of
                // "33.333", rounded to 33.3, makes 257.3.
                double taxAmt = ((Double.parseDouble(items.get(i).itemTotalTax)) * amount) / 100;
                double totals  = (Double.parseDouble(items.get(i).finalAmount)) + (taxAmt);
                tot = Double.parseDouble(new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(totals));
            }

            total = tot + total;
        }
        return total;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CheckoutViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name, manufacturer, amount, totalItems, discount, tax, finalAmount;

        public CheckoutViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            name = itemView.findViewById(R.id.item_name);
            manufacturer = itemView.findViewById(R.id.item_manufacturer);
            amount = itemView.findViewById(R.id.item_amount);
            totalItems = itemView.findViewById(R.id.total_items);
            discount = itemView.findViewById(R.id.item_discount);
            tax = itemView.findViewById(R.id.item_tax);
            finalAmount = itemView.findViewById(R.id.item_final_amount);
        }
    }
}
