/*
 * Shows catalogue items in a RecyclerView, one Item per row: name with type, maker, price, tag, a
 * stock note, an image loaded with Glide and, for discounted items, a struck-through higher price.
 * Each bind sets a row tap to open item details through ItemDetailClickListener, and sets the cart
 * icon's tap to HomeAddToCartListener. setItems replaces the list with a copy and rebinds every
 * row.
 */
package app.shop.ui;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valralio.R;

import app.model.Item;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
    public Context context;
    public List<Item> items;

    public ItemAdapter(Context context, List<Item> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Copies the incoming list, so the caller may reuse or clear its own list afterwards.
     * notifyDataSetChanged then redraws all rows.
     */
    public void setItems(List<Item> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final Item item = items.get(position);
        holder.name.setText(String.valueOf(item.itemName+" - ("+item.itemType+")"));
        holder.manufacturer.setText(item.itemManufacturer);
        holder.price.setText("\u20b9" + item.itemPrice);
        holder.tag.setText(item.itemTag);
        // A recycled row (the search box rebinds the rows) may hold the item bound before it: the
        // rules below start from a full, visible row.
        holder.image.setAlpha(255);
        holder.stock.setVisibility(View.VISIBLE);
        holder.cart.setVisibility(View.VISIBLE);
        holder.discountLayout.setVisibility(View.VISIBLE);
        // Zero stock dims the image and hides the cart icon, so the item can't be added from this
        // row.
        if (String.valueOf(item.itemStock).equals("0")){
            holder.image.setAlpha(80);
            holder.cart.setVisibility(View.GONE);
            holder.stock.setText("OUT OF STOCK");
        }else{
            // Nonzero stock up to 5 keeps the note and cart visible: stock 3 shows HURRY UP LAST 3
            // ITEM'S REMAINING. Above 5 the note is hidden.
            if (item.itemStock <= 5){
                holder.stock.setText("HURRY UP LAST " + item.itemStock + " ITEM'S REMAINING");
                holder.cart.setVisibility(View.VISIBLE);
            }else{
                holder.stock.setVisibility(View.GONE);
            }
        }

        // This runs after the stock check, so a missing image sets alpha 50 even on an
        // out-of-stock row, replacing its 80. With an image, the earlier alpha stays.
        if (item.itemImage.equals("")){
            holder.image.setAlpha(50);
            Glide.with(context).load(R.drawable.ic_img_login).into(holder.image);
        }else{
            Glide.with(context).load(item.itemImage).into(holder.image);
        }

        if (item.itemDiscount.equals("")){
            holder.discountLayout.setVisibility(View.GONE);
        }else {
            // Original price shown struck through: price plus the discount percentage
            float amount = Float.parseFloat(item.itemPrice);
            // Price "200" with discount "25" gives 50, so 250.0 is shown struck through beside 25%
            // OFF.
            float taxAmt = ((Float.parseFloat(item.itemDiscount)) * amount) / 100;
            float total   = (Float.parseFloat(item.itemPrice)) + (taxAmt);

            holder.discountPrice.setPaintFlags( Paint.STRIKE_THRU_TEXT_FLAG);
            holder.discountPrice.setText(String.valueOf(total));
            holder.discount.setText(String.valueOf(item.itemDiscount + "% OFF"));
        }

        // Listeners are rebuilt on each bind so a recycled row acts on the item it now shows.
        holder.layout.setOnClickListener(new ItemDetailClickListener(this, item));
        holder.cart.setOnClickListener(new HomeAddToCartListener(this, holder, item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView image, cart;
        public TextView name, discount, discountPrice, manufacturer, price, tag, stock;
        public LinearLayout layout;
        public LinearLayout discountLayout;

        /**
         * Finds each view once per holder, so binds only reuse these references.
         */
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            name  = itemView.findViewById(R.id.item_name);
            discount = itemView.findViewById(R.id.item_discount);
            discountPrice = itemView.findViewById(R.id.item_discount_price);
            manufacturer = itemView.findViewById(R.id.item_manufacturer);
            price = itemView.findViewById(R.id.item_price);
            tag = itemView.findViewById(R.id.item_tag);
            stock = itemView.findViewById(R.id.item_stock);
            layout = itemView.findViewById(R.id.linearlayout);
            discountLayout = itemView.findViewById(R.id.ll_discount);
            cart = itemView.findViewById(R.id.img_cart);
        }
    }
}
