/*
 * Shows products in a RecyclerView: onCreateViewHolder inflates a row, the holder finds its views
 * once, and onBindViewHolder fills them from the Item at that position, first resetting alpha and
 * visibility, then applying the stock, image and discount rules. Row and cart taps go to listeners
 * built on each bind from this adapter and the item.
 */
package app.shop.ui;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valralio.R;

import app.model.Item;

import java.util.List;

/**
 * Binds Item rows into layout_item_category_view. The list passed in is kept by reference, so the
 * caller must notify the adapter after changing it.
 */
public class CategoryItemAdapter extends RecyclerView.Adapter<CategoryItemAdapter.ItemViewHolder> {
    /**
     * Glide loads for every row are tied to this context.
     */
    public Context context;
    public List<Item> items;

    public CategoryItemAdapter(Context context, List<Item> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent supplies layout params, and RecyclerView adds the view
        // itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_category_view, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final Item item = items.get(position);
        // Concatenation runs first, so a null name or type shows as the text "null", e.g. "Soap -
        // (null)".
        holder.name.setText(String.valueOf(item.itemName+" - ("+item.itemType+")"));
        // Plain percent for now; a non-empty discount is rewritten below with "% OFF", and a null
        // one shows "null" here and then throws at the empty check.
        holder.discount.setText(String.valueOf(item.itemDiscount));
        holder.manufacturer.setText(String.valueOf(item.itemManufacturer));
        // The escape is the rupee sign, so price "200" shows ₹200.
        holder.price.setText("\u20b9" + item.itemPrice);
        holder.tag.setText(item.itemTag);
        // A recycled row (scrolling binds the rows again) may hold the item bound before it: the
        // rules below start from a full, visible row.
        holder.image.setAlpha(255);
        holder.stock.setVisibility(View.VISIBLE);
        holder.cart.setVisibility(View.VISIBLE);
        holder.discountLayout.setVisibility(View.VISIBLE);
        // Stock is compared through its string form, so only an exact 0 counts as out of stock. A
        // negative stock falls through to the low-stock branch.
        if (String.valueOf(item.itemStock).equals("0")){
            holder.cart.setVisibility(View.GONE);
            holder.stock.setText("OUT OF STOCK");
        }else{
            // Stock from 1 to 5 shows the countdown and makes the cart visible again. A recycled
            // row may have had the cart hidden by an out-of-stock item.
            if (item.itemStock <= 5){
                holder.stock.setText("HURRY UP LAST " + item.itemStock + " ITEM'S REMAINING");
                holder.cart.setVisibility(View.VISIBLE);
            }else{
                // Above 5 the label is hidden, and the cart stays visible from the reset.
                holder.stock.setVisibility(View.GONE);
            }
        }

        // An empty image string loads the placeholder at alpha 50. A null image would throw here.
        if (item.itemImage.equals("")){
            holder.image.setAlpha(50);
            Glide.with(context).load(R.drawable.ic_img_login).into(holder.image);
        }else{
            Glide.with(context).load(item.itemImage).into(holder.image);
        }

        // A null discount throws NullPointerException here.
        if (item.itemDiscount.equals("")){
            holder.discountLayout.setVisibility(View.GONE);
        }else {
            // Original price shown struck through: price plus the discount percentage
            float amount = Float.parseFloat(item.itemPrice);
            // Example: price "200" and discount "10" give 10 × 200 / 100 = 20, so 220.0 is struck
            // through. A non-numeric price or discount throws NumberFormatException.
            float taxAmt = ((Float.parseFloat(item.itemDiscount)) * amount) / 100;
            float total   = (Float.parseFloat(item.itemPrice)) + (taxAmt);

            // This sets the flags to strike-through alone, replacing the text's other paint flags,
            // and the setting stays on this view when the row is recycled.
            holder.discountPrice.setPaintFlags( Paint.STRIKE_THRU_TEXT_FLAG);
            // A float's text always has a decimal part, so 220 shows "220.0".
            holder.discountPrice.setText(String.valueOf(total));
            holder.discount.setText(String.valueOf(item.itemDiscount + "% OFF"));
        }

        // New listeners are set on each bind so a recycled holder acts on the item at its current
        // position.
        holder.relativeLayout.setOnClickListener(new ItemClickListener(this, item));
        holder.cart.setOnClickListener(new AddToCartClickListener(this, holder, item));
    }

    @Override
    public int getItemCount() {
        // Reads the list live, so an empty list shows no rows and onBindViewHolder is never
        // called.
        return items.size();
    }

    /**
     * Looks each view up once per inflated row so binds skip the tree search; an id missing from
     * layout_item_category_view leaves its field null, and the first bind that uses it throws.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView image, cart;
        public TextView name, discount, discountPrice, manufacturer, price, tag, stock;
        public RelativeLayout relativeLayout;
        public LinearLayout discountLayout;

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
            relativeLayout = itemView.findViewById(R.id.relativeLayout);
            discountLayout = itemView.findViewById(R.id.ll_discount);
            cart = itemView.findViewById(R.id.img_cart);
        }
    }
}
