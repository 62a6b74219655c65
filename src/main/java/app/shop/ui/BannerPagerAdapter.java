/*
 * Supplies the pages of a banner slider. Each page inflates layout_slider for one KeyValuePair,
 * loads the value as an image source with Glide, and on a tap opens the discount screen with the
 * key as the slider_id extra. getCount follows the list size. The page view returned by
 * instantiateItem is the object the pager later passes back to isViewFromObject and destroyItem.
 */
package app.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.valralio.R;
import com.valralio.activities.DiscountActivity;

import app.model.KeyValuePair;

import java.util.List;

/**
 Banner Viewpager Adapter
 **/

public class BannerPagerAdapter extends PagerAdapter {

    // Declare Variables
    public Context context;
    public LayoutInflater inflater;
    public List<KeyValuePair> banners;

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.layout_slider, container, false);
        final KeyValuePair banner = banners.get(position);
        ImageView imageView = view.findViewById(R.id.imageView);
        RelativeLayout relativeLayout = view.findViewById(R.id.relativeLayout);
        // An empty value leaves the page with no image and no click listener; a null value throws
        // NullPointerException here.
        if (!banner.value.equals("")) {
            Glide.with(context).load(banner.value).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, DiscountActivity.class);
                    i.putExtra("slider_id", banner.key);
                    context.startActivity(i);
                }
            });
        }
        container.addView(view);
        return view;
    }

    public BannerPagerAdapter(Context context, List<KeyValuePair> banners) {
        this.context = context;
        this.banners = banners;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The pager matches a page to its view by identity; the cast succeeds only when the root
        // of layout_slider is a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
}
