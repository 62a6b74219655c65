/*
 * Lists delivered orders read-only: each RecyclerView row shows one OrderItem's item, amount, ids,
 * date, payment, status, shipping address and customer details as text. Unlike
 * DeliveryOrderAdapter, binding sets no listeners, so rows offer no call or status action. The
 * list is held as passed in and has no setter, so changes to it show only after the caller
 * notifies the adapter.
 */
package app.shop.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valralio.R;

import app.model.OrderItem;

import java.util.List;

public class DeliveredOrderAdapter extends RecyclerView.Adapter<DeliveredOrderAdapter.DeliveredOrderViewHolder> {
    /**
     * The caller's list itself, not a copy; positions index straight into it.
     */
    public List<OrderItem> orders;

    public DeliveredOrderAdapter(Context context, List<OrderItem> orders) {
        this.orders = orders;
    }

    @NonNull
    @Override
    public DeliveredOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching to parent, since RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_delivery_delivered, parent, false);
        return new DeliveredOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeliveredOrderViewHolder holder, int position) {
        // Every field goes through String.valueOf, so non-text values show in their default text
        // form; the row only displays the order and never changes it.
        OrderItem order = orders.get(position);
        holder.itemName.setText(String.valueOf(order.itemName));
        holder.manufacturer.setText(String.valueOf(order.itemManufacturer));
        holder.totalItem.setText(String.valueOf(order.totalItems));
        holder.totalAmount.setText(String.valueOf(order.totalAmount));
        // The id is prefixed with #, so a null id shows as #null.
        holder.orderId.setText(String.valueOf("#" + order.orderId));
        holder.orderDate.setText(String.valueOf(order.orderDate));
        holder.paymentGateway.setText(String.valueOf(order.paymentGateway));
        holder.orderStatus.setText(String.valueOf(order.orderStatus));
        holder.shippingAddress.setText(String.valueOf(order.shippingAddress));
        holder.username.setText(String.valueOf(order.username));
        holder.email.setText(String.valueOf(order.email));
        holder.contact.setText(String.valueOf(order.contact));
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public class DeliveredOrderViewHolder extends RecyclerView.ViewHolder {
        public TextView itemName, manufacturer, totalItem, totalAmount, orderDate,
                orderId, orderStatus, shippingAddress, paymentGateway, username, email, contact;
        /**
         * Looks up every text view once when the holder is created, so each bind only sets text.
         */
        public DeliveredOrderViewHolder(@NonNull View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.item_name);
            manufacturer = itemView.findViewById(R.id.item_mfr);
            totalItem = itemView.findViewById(R.id.total_item);
            totalAmount = itemView.findViewById(R.id.total_amount);
            orderDate = itemView.findViewById(R.id.order_date);
            orderId = itemView.findViewById(R.id.order_id);
            orderStatus = itemView.findViewById(R.id.order_status);
            shippingAddress = itemView.findViewById(R.id.shipping_address);
            paymentGateway = itemView.findViewById(R.id.payment_gateway);
            username = itemView.findViewById(R.id.username);
            email = itemView.findViewById(R.id.email);
            contact = itemView.findViewById(R.id.contact);
            LinearLayout layout = itemView.findViewById(R.id.linearlayout);
        }
    }

}
