/*
 * RecyclerView adapter for cart rows. Each bind fills the name, manufacturer and image, shows
 * discount savings, then computes the row's line price (price times spinner quantity, plus tax
 * when present) and stores it in the shared total field. It attaches a CartQuantityListener, which
 * recomputes and posts updates when the quantity changes, and a CartRemoveClickListener, which
 * deletes the row on the server and from the items list.
 */
package app.shop.ui;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.model.CartItem;

import com.valralio.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class CartAdapter extends RecyclerView.Adapter {
    public Context context;

    /**
     * Holds the views of one cart row. The quantity spinner must already have an adapter of
     * numeric strings, because binding reads and parses its selected item.
     */
    public class CartViewHolder extends RecyclerView.ViewHolder {
        public ImageView productImage;
        public TextView nameView;
        public TextView discountView;
        public TextView discountPriceView;
        public TextView manufacturerView;
        public TextView priceView;
        public TextView taxView;
        public LinearLayout discountLayout;
        public ImageView removeButton;
        public Spinner qtySpinner;

        public CartViewHolder(View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.item_image);
            nameView = itemView.findViewById(R.id.item_name);
            discountView = itemView.findViewById(R.id.item_discount);
            discountPriceView = itemView.findViewById(R.id.item_discount_price);
            manufacturerView = itemView.findViewById(R.id.item_manufacturer);
            priceView = itemView.findViewById(R.id.item_price);
            taxView = itemView.findViewById(R.id.item_tax);
            RelativeLayout ll_relativeLayout = itemView.findViewById(R.id.ll_relative);
            discountLayout = itemView.findViewById(R.id.ll_discount);
            removeButton = itemView.findViewById(R.id.img_remove);
            qtySpinner = itemView.findViewById(R.id.item_qty);
        }
    }

    public List<CartItem> items;
    /**
     * Shared by all rows: it holds the line total of the row bound or changed most recently, as a
     * decimal string, and CartQuantityListener overwrites it as well.
     */
    public String total;

    public CartAdapter(Context ctx, List<CartItem> items) {
        this.context = ctx;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CartViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_cart, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CartViewHolder cartViewHolder = (CartViewHolder) holder;
        CartItem product = this.items.get(position);
        cartViewHolder.nameView.setText(String.valueOf(product.itemName + " - (" + product.itemType + ")"));
        cartViewHolder.discountView.setText(String.valueOf(product.discount));
        cartViewHolder.manufacturerView.setText(String.valueOf(product.manufacturer));
        // Both branches set the same price text, and the tax logic below overwrites it. The
        // non-empty branch also moves the spinner to the stored cart quantity.
        if (product.cartQty.equals("")) {
            cartViewHolder.priceView.setText("₹" + product.cartPrice);
        } else {
            cartViewHolder.qtySpinner.setSelection(((ArrayAdapter) cartViewHolder.qtySpinner.getAdapter()).getPosition(product.cartQty));
            cartViewHolder.priceView.setText("₹" + product.cartPrice);
        }
        // A missing image falls back to a placeholder drawn at alpha 50 of 255, which makes it
        // visibly faded; a real image restores full alpha so recycled rows are not left faded.
        if (product.itemImage.equals("")) {
            cartViewHolder.productImage.setAlpha(50);
            Glide.with(this.context).load(R.drawable.ic_img_login).into(cartViewHolder.productImage);
        } else {
            cartViewHolder.productImage.setAlpha(255);
            Glide.with(this.context).load(product.itemImage).into(cartViewHolder.productImage);
        }
        // A discount of "" hides the discount block and clears the savings text, so a recycled row
        // does not keep another item's values.
        if (product.discount.equals("")) {
            cartViewHolder.discountLayout.setVisibility(View.GONE);
            cartViewHolder.taxView.setText("");
        } else {
            cartViewHolder.discountLayout.setVisibility(View.VISIBLE);
            // Savings are a percentage of itemPrice, and the struck-through price adds them back:
            // price "100" with discount "10" gives savings 10.0, shows 110.0 struck through and
            // "You save 10.0".
            float savings = (Float.parseFloat(product.itemPrice) * Float.parseFloat(product.discount)) / 100.0f;
            float displayPrice = Float.parseFloat(product.itemPrice) + savings;
            cartViewHolder.discountPriceView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            cartViewHolder.discountPriceView.setText(String.valueOf(displayPrice));
            cartViewHolder.discountView.setText(String.valueOf(product.discount + "% OFF"));
            cartViewHolder.taxView.setText(String.valueOf("You save " + savings));
        }
        String selectedQty;
        // With no tax, the line total is price times quantity: price "50" with "3" selected gives
        // "150.0". The price is written to the text view and parsed back from it, so it must be a
        // plain number.
        if (product.totalTax.equals("")) {
            cartViewHolder.priceView.setText(product.itemPrice);
            selectedQty = cartViewHolder.qtySpinner.getSelectedItem().toString();
            this.total = String.valueOf(Float.parseFloat(cartViewHolder.priceView.getText().toString()) * Integer.parseInt(selectedQty));
            cartViewHolder.priceView.setText("₹" + this.total);
        } else {
            cartViewHolder.priceView.setText(String.valueOf(product.itemPrice));
            selectedQty = cartViewHolder.qtySpinner.getSelectedItem().toString();
            this.total = String.valueOf(Float.parseFloat(cartViewHolder.priceView.getText().toString()) * Integer.parseInt(selectedQty));
            float displayPrice = Float.parseFloat(this.total);
            float taxAmount = (displayPrice * Float.parseFloat(product.totalTax)) / 100.0f;
            this.total = String.valueOf(new BigDecimal(taxAmount).add(new BigDecimal(this.total)).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros());
            cartViewHolder.priceView.setText("₹" + this.total);
        }
        // selectedQty is the quantity at bind time. A new listener is attached on each bind, so a
        // recycled holder never keeps the listener of the previous item.
        cartViewHolder.qtySpinner.setOnItemSelectedListener(new CartQuantityListener(this, cartViewHolder, product, selectedQty));
        // The position is captured at bind time; the remove listener relies on
        // notifyItemRangeChanged rebinding later rows so that their positions stay current.
        cartViewHolder.removeButton.setOnClickListener(new CartRemoveClickListener(this, product, position));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
