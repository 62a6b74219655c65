/*
 * Shows ClientRecord entries in a RecyclerView. onCreateViewHolder inflates a layout_notification
 * row and caches its three views in the holder, and onBindViewHolder fills them from the record at
 * that position. The list passed in is stored as given and read at each bind and count, so later
 * changes to it appear only after the adapter is notified.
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

import app.model.ClientRecord;

import java.util.List;

/**
 * Binds each ClientRecord to a layout_notification row: title, message text and
 * the photo as the image source.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    public List<ClientRecord> notifications;
    public Context context;


    public NotificationAdapter(Context context, List<ClientRecord> notifications) {
        this.context=context;
        this.notifications=notifications;

    }

    @Override
    public void onBindViewHolder(NotificationViewHolder viewHolder, int pos) {
        ClientRecord notification = notifications.get(pos);
        viewHolder.title.setText(String.valueOf(notification.title));
        viewHolder.message.setText(String.valueOf(notification.message));
        RequestBuilder<Drawable> requestBuilder;
        // An empty photo loads the bundled ic_img_login drawable at alpha 50 of 255 (about
        // 20% opaque); a null photo throws NullPointerException here.
        if (notification.getPhoto().equals("")) {
            viewHolder.photo.setAlpha(50);
            requestBuilder = Glide.with(this.context).load(R.drawable.ic_img_login);
        } else {
            // Alpha is set on every bind, to 255 for a real photo, so a recycled row that last
            // showed the faded placeholder becomes fully opaque again.
            viewHolder.photo.setAlpha(255);
            requestBuilder = Glide.with(this.context).load(notification.getPhoto());
        }
        // Both branches end in one into call, so Glide replaces whatever earlier request the
        // recycled image view held.
        requestBuilder.into(viewHolder.photo);
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_notification, parent, false);
        return new NotificationViewHolder(mView);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {


        public TextView title, message;
        public ImageView photo;

        /**
         * The lookups run once per holder, so later binds reuse these views instead of searching
         * the row again.
         */
        public NotificationViewHolder(View view) {

            super(view);

            title = view.findViewById(R.id.title);
            message = view.findViewById(R.id.message);
            photo = view.findViewById(R.id.photo);
        }
    }
}
