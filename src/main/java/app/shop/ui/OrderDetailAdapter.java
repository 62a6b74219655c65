/*
 * Shows orders in layout_order_view rows. Each bind writes one order's name, maker, item count,
 * amount, status, number, date, shipping address and payment gateway into text views that are
 * found once per holder. The constructor does not keep the context passed to it; rows inflate from
 * the parent's context, and the row count is the list's size.
 */
package app.shop.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valralio.R;

import app.model.OrderItem;

import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.OrderDetailViewHolder> {

    public List<OrderItem> orders;


    public OrderDetailAdapter(Context context, List<OrderItem> orders) {
        this.orders=orders;
    }

    @Override
    public void onBindViewHolder(OrderDetailViewHolder viewHolder, int i) {
        OrderItem order = orders.get(i);
        viewHolder.itemName.setText(String.valueOf(order.itemName));
        viewHolder.itemMfr.setText(String.valueOf(order.itemManufacturer));
        viewHolder.totalItems.setText(String.valueOf(order.totalItems));
        viewHolder.totalAmount.setText(String.valueOf(order.totalAmount));
        viewHolder.orderStatus.setText(String.valueOf(order.orderStatus));
        // The order number gets a leading '#', as in the order list, so 1024 shows as '#1024'.
        viewHolder.orderNo.setText("#" + String.valueOf(order.orderNo));
        viewHolder.orderDate.setText(String.valueOf(order.orderDate));
        viewHolder.shippingAddress.setText(String.valueOf(order.shippingAddress));
        viewHolder.paymentGateway.setText(String.valueOf(order.paymentGateway));

    }

    @Override
    public OrderDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_order_view, parent, false);
        return new OrderDetailViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * The holder has no image view, unlike the order list row; every field is text.
     */
    public class OrderDetailViewHolder extends RecyclerView.ViewHolder {


        /**
         * Every one of these views is written on each bind, so a recycled row never keeps an
         * earlier order's text.
         */
        public TextView itemName, itemMfr, totalItems, totalAmount, orderStatus, orderNo, orderDate, shippingAddress, paymentGateway;


        public OrderDetailViewHolder(View view) {

            super(view);

            itemName = view.findViewById(R.id.item_name);
            itemMfr = view.findViewById(R.id.item_mfr);
            totalItems = view.findViewById(R.id.total_items);
            totalAmount = view.findViewById(R.id.total_amount);
            orderStatus = view.findViewById(R.id.order_status);
            orderNo = view.findViewById(R.id.order_id);
            orderDate = view.findViewById(R.id.order_date);
            shippingAddress = view.findViewById(R.id.shipping_address);
            paymentGateway = view.findViewById(R.id.payment_gateway);
        }
    }
}
