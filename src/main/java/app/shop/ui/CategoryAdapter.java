/*
 * RecyclerView adapter for category tiles. Each bind sets the category name, loads its icon
 * through Glide or falls back to a faded placeholder, and attaches a CategoryClickListener that
 * opens that category's item list.
 */
package app.shop.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.model.StringTriple;

import com.valralio.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {
    public Context context;

    /**
     * Holds the icon, name and clickable layout of one tile; the layout, not the icon, receives
     * the click listener.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public RelativeLayout layout;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.img_category_icon);
            this.nameView = itemView.findViewById(R.id.tv_category_name);
            this.layout = itemView.findViewById(R.id.ll_relative);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category, parent, false));
    }

    /**
     * The backing list is kept by reference and not copied, so changes made to it by the caller
     * appear after a notify call.
     */
    public List<StringTriple> categories;

    public CategoryAdapter(Context ctx, List<StringTriple> categories) {
        this.context = ctx;
        this.categories = categories;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        StringTriple product = this.categories.get(position);
        categoryViewHolder.nameView.setText(String.valueOf(product.getName()));
        // An empty icon string selects the placeholder at alpha 50 of 255; the other branch resets
        // alpha to 255 so that a recycled tile does not stay faded.
        if (product.icon.equals("")) {
            categoryViewHolder.iconView.setAlpha(50);
            Glide.with(this.context).load(R.drawable.ic_img_login).into(categoryViewHolder.iconView);
        } else {
            categoryViewHolder.iconView.setAlpha(255);
            Glide.with(this.context).load(product.icon).into(categoryViewHolder.iconView);
        }
        // A new listener is bound to this category on each bind, so a recycled holder opens the
        // category currently shown in it.
        categoryViewHolder.layout.setOnClickListener(new CategoryClickListener(this, product));
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }
}
