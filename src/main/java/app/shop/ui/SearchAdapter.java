/*
 * Binds search results to layout_item_search rows, showing each item's name with its type, price,
 * tag, maker, stock note, image and discount. Stock, image and discount each decide what part of
 * the row is hidden or faded. When a discount is set, a struck-through price is worked back from
 * the current price. Each bind attaches fresh listeners: SearchItemClickListener on the row and
 * AddToCartListener, with this holder, on the cart icon.
 */
package app.shop.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.valralio.R;

import app.model.Item;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {


    public Context context;
    public List<Item> items;

    /**
     * The list is copied into a new ArrayList, so the caller's list stays apart from the
     * adapter's; a null argument throws NullPointerException in addAll.
     */
    public void setItems(List<Item> items) {
        this.items = new ArrayList<Item>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public SearchAdapter(Context context, List<Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder viewHolder, int i) {
        Item item = items.get(i);
        // The name line joins name and type, for example 'Pen - (Gel)'.
        viewHolder.itemName.setText(String.valueOf(item.itemName + " - " + "(" + item.itemType + ")"));
        // The raw discount is written first; when it is not empty, it is rewritten below with '%
        // OFF'.
        viewHolder.itemDiscount.setText(String.valueOf(item.itemDiscount));
        viewHolder.itemManufacturer.setText(String.valueOf(item.itemManufacturer));
        viewHolder.itemPrice.setText("₹" + item.itemPrice);
        viewHolder.itemTag.setText(item.itemTag);
        // A recycled row (each filter binds the rows again) may hold the item bound before it: the
        // rules below start from a full, visible row.
        viewHolder.itemImage.setAlpha(255);
        viewHolder.itemStock.setVisibility(View.VISIBLE);
        viewHolder.cartButton.setVisibility(View.VISIBLE);
        viewHolder.discountLayout.setVisibility(View.VISIBLE);
        // A stock of 0 hides the cart icon and shows OUT OF STOCK. Any other value up to 5,
        // negatives included, keeps the cart: 3 shows 'HURRY UP LAST 3 ITEM'S REMAINING'. Above 5,
        // the stock line is hidden.
        if (String.valueOf(item.itemStock).equals("0")) {
            viewHolder.cartButton.setVisibility(View.GONE);
            viewHolder.itemStock.setText("OUT OF STOCK");
        } else if (item.itemStock <= 5) {
            viewHolder.itemStock.setText("HURRY UP LAST " + item.itemStock + " ITEM'S REMAINING");
            viewHolder.cartButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemStock.setVisibility(View.GONE);
        }

        RequestBuilder<Drawable> requestBuilder;
        // An empty image field loads the placeholder at alpha 50, while a real image keeps the 255
        // set above.
        if (item.itemImage.equals("")) {
            viewHolder.itemImage.setAlpha(50);
            requestBuilder = Glide.with(this.context).load(R.drawable.ic_img_login);
        } else {
            requestBuilder = Glide.with(this.context).load(item.itemImage);
        }

        requestBuilder.into(viewHolder.itemImage);

        if (item.itemDiscount.equals("")) {
            viewHolder.discountLayout.setVisibility(View.GONE);
        } else {

            // The discount is taken as a percent of the current price and added back. A price of
            // '90' with a discount of '10' gives 9, so 99.0 is shown struck through. Text that is
            // not a number throws NumberFormatException.
            float currentPrice = Float.parseFloat(item.itemPrice);
            float discountedPriceInPercent = currentPrice * Float.parseFloat(item.itemDiscount) / 100.0f;
            float orignalPrice = Float.parseFloat(item.itemPrice) + discountedPriceInPercent;
            // setPaintFlags replaces all of the view's paint flags with strike-through alone.
            viewHolder.itemDiscountPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.itemDiscountPrice.setText(String.valueOf(orignalPrice));
            viewHolder.itemDiscount.setText(String.valueOf(item.itemDiscount + "%" + " OFF"));
        }

        viewHolder.itemLayout.setOnClickListener(new SearchItemClickListener(this, item));
        viewHolder.cartButton.setOnClickListener(new AddToCartListener(this, viewHolder, item));
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_search, parent, false);
        return new SearchViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {


        public TextView itemName, itemDiscount, itemDiscountPrice, itemManufacturer, itemPrice, itemTag, itemStock;
        public RelativeLayout itemLayout;
        public LinearLayout discountLayout;
        public ImageView itemImage, cartButton;


        public SearchViewHolder(View view) {

            super(view);

            itemImage = view.findViewById(R.id.item_image);
            itemName = view.findViewById(R.id.item_name);
            itemDiscount = view.findViewById(R.id.item_discount);
            itemDiscountPrice = view.findViewById(R.id.item_discount_price);
            itemManufacturer = view.findViewById(R.id.item_manufacturer);
            itemPrice = view.findViewById(R.id.item_price);
            itemTag = view.findViewById(R.id.item_tag);
            itemStock = view.findViewById(R.id.item_stock);
            itemLayout = view.findViewById(R.id.relativeLayout);
            discountLayout = view.findViewById(R.id.ll_discount);
            cartButton = view.findViewById(R.id.img_cart);

        }
    }
}
