/*
 * Lists orders awaiting delivery, one OrderItem per row, and wires two actions on each row: the
 * call icon dials the customer through CallClickListener, and the status spinner posts a new
 * status through StatusSpinnerListener. Both listeners reach back to this adapter for its context,
 * which is why context is public. setOrders swaps in a new list and redraws every row.
 */
package app.shop.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valralio.R;

import app.model.OrderItem;

import java.util.ArrayList;
import java.util.List;

public class DeliveryOrderAdapter extends RecyclerView.Adapter<DeliveryOrderAdapter.DeliveryOrderViewHolder> {
    /**
     * Both row listeners use this context, one to start the call activity and one to build a
     * request queue, so it must be able to do both.
     */
    public Context context;
    public List<OrderItem> orders;

    public DeliveryOrderAdapter(Context context, List<OrderItem> orders) {
        this.context = context;
        this.orders = orders;
    }

    public void setOrders(List<OrderItem> orders) {
        // Copies into a fresh list, so later edits to the caller's list don't reach the adapter.
        // notifyDataSetChanged then rebinds all rows, since no finer change is reported.
        this.orders = new ArrayList<>();
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DeliveryOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_delivery_order, parent, false);
        return new DeliveryOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeliveryOrderViewHolder holder, int position) {
        OrderItem order = orders.get(position);
        holder.itemName.setText(String.valueOf(order.itemName));
        holder.manufacturer.setText(String.valueOf(order.itemManufacturer));
        holder.totalItem.setText(String.valueOf(order.totalItems));
        holder.totalAmount.setText(String.valueOf(order.totalAmount));
        holder.orderId.setText(String.valueOf("#" + order.orderId));
        holder.orderDate.setText(String.valueOf(order.orderDate));
        holder.paymentGateway.setText(String.valueOf(order.paymentGateway));
        holder.orderStatus.setText(String.valueOf(order.orderStatus));
        holder.shippingAddress.setText(String.valueOf(order.shippingAddress));
        holder.username.setText(String.valueOf(order.username));
        holder.email.setText(String.valueOf(order.email));
        holder.contact.setText(String.valueOf(order.contact));

        // New listeners are made on every bind because holders are recycled: a listener left from
        // an earlier bind would call or update the order that row showed before.
        holder.callButton.setOnClickListener(new CallClickListener(this, order));
        // The spinner listener also gets the holder, since it reads the chosen status from the
        // spinner and shows its result on the row layout.
        holder.statusSpinner.setOnItemSelectedListener(
                new StatusSpinnerListener(this, holder, order));
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public class DeliveryOrderViewHolder extends RecyclerView.ViewHolder {
        public TextView itemName, manufacturer, totalItem, totalAmount, orderDate,
                orderId, orderStatus, shippingAddress, paymentGateway, username, email, contact;
        public ImageView callButton;
        public Spinner statusSpinner;
        public LinearLayout layout;
        /**
         * Resolves the text views, spinner, call icon and layout once; the listeners read
         * statusSpinner and layout from here.
         */
        public DeliveryOrderViewHolder(@NonNull View itemView) {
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
            statusSpinner = itemView.findViewById(R.id.sp_status);
            layout = itemView.findViewById(R.id.linearlayout);
            callButton = itemView.findViewById(R.id.img_call);
        }
    }
}
