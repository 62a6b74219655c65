/*
 * Lists orders in a RecyclerView, with one layout_item_order row each for the item's name, maker,
 * count, amount, order number, date, status and image. setOrders copies the given list into a new
 * ArrayList and redraws every row, while the constructor keeps the list it is given. Each bind
 * attaches an OrderClickListener for that row's order, which opens the order's detail screen.
 */
package app.shop.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.valralio.R;

import app.model.OrderItem;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    public Context context;
    public List<OrderItem> orders;

    public void setOrders(List<OrderItem> orders) {
        // After this copy, later changes to the caller's list do not reach the adapter; a null
        // argument throws NullPointerException in addAll.
        this.orders = new ArrayList<OrderItem>();
        this.orders.addAll(orders);
        // notifyDataSetChanged redraws every row, since no per-row changes are tracked.
        notifyDataSetChanged();
    }

    public OrderAdapter(Context context, List<OrderItem> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder viewHolder, int i) {
        OrderItem order = orders.get(i);
        viewHolder.itemName.setText(String.valueOf(order.itemName));
        viewHolder.itemMfr.setText(String.valueOf(order.itemManufacturer));
        viewHolder.totalItems.setText(String.valueOf(order.totalItems));
        viewHolder.totalAmount.setText(String.valueOf(order.totalAmount));
        // The number is prefixed with '#', so order 1024 shows as '#1024'.
        viewHolder.orderNo.setText(String.valueOf("#" + order.orderNo));
        viewHolder.orderDate.setText(String.valueOf(order.orderDate));
        viewHolder.orderStatus.setText(String.valueOf(order.orderStatus));
        RequestBuilder<Drawable> requestBuilder;
        // An empty image field loads the bundled ic_img_login drawable faded to alpha 50 of 255.
        // Otherwise the field is loaded as a Glide source at full alpha, which also undoes the
        // fade on a recycled row.
        if (order.itemImage.equals("")) {
            viewHolder.itemImage.setAlpha(50);
            requestBuilder = Glide.with(this.context).load(R.drawable.ic_img_login);
        } else {
            viewHolder.itemImage.setAlpha(255);
            requestBuilder = Glide.with(this.context).load(order.itemImage);
        }
        requestBuilder.into(viewHolder.itemImage);
        // A new listener is made on each bind, so a recycled row opens the order it now shows.
        viewHolder.itemLayout.setOnClickListener(new OrderClickListener(this, order));
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_order, parent, false);
        return new OrderViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return orders.size();
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {


        public TextView itemName, itemMfr, totalItems, totalAmount, orderStatus, orderNo, orderDate;
        public LinearLayout itemLayout;
        public ImageView itemImage;


        public OrderViewHolder(View view) {

            super(view);

            itemImage = view.findViewById(R.id.item_image);
            itemName = view.findViewById(R.id.item_name);
            itemMfr = view.findViewById(R.id.item_mfr);
            totalItems = view.findViewById(R.id.total_items);
            totalAmount = view.findViewById(R.id.total_amount);
            orderDate = view.findViewById(R.id.order_date);
            orderNo = view.findViewById(R.id.order_no);
            orderStatus = view.findViewById(R.id.order_status);
            itemLayout = view.findViewById(R.id.linearlayout);
        }
    }
}
