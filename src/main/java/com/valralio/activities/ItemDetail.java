/*
 * Shows one product from the values passed in the launching intent's extras and lets the user
 * order it or add it to the cart. onCreate sets the toolbar, then showItemDetails binds every view
 * and listener, and loadCartCount fills the cart badge from the server. A quantity spinner
 * rewrites the price text to the total for the chosen quantity. Both the order request and the
 * cart request post that text as the price. Buttons place a phone call, share through messaging or
 * social apps, and open the cart, account and notification screens. A zero stock count disables
 * ordering.
 */
package com.valralio.activities;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.android.volley.toolbox.Volley;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.valralio.R;

import app.main.ProfileStore;
import app.model.UserProfile;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemDetail extends AppCompatActivity {
    public PhotoView productImage;
    public TextView nameView;
    public TextView manufacturerView;
    public TextView priceView;
    public TextView discountPriceView;
    public TextView discountLabel;
    public TextView tagView;
    public TextView disclaimerView;
    public TextView benefitsView;
    public TextView otherInfoView;
    public TextView cartCountView;
    public ImageView cartIcon;
    public ImageView accountIcon;
    public ImageView notificationIcon;
    public Context context;
    public FloatingActionButton callButton;
    public FloatingActionButton whatsappButton;
    public FloatingActionButton facebookButton;
    public FloatingActionButton instagramButton;
    public Spinner quantitySpinner;
    public Button cartButton;
    public Button checkoutButton;
    /**
     * Last total computed by the quantity spinner, kept as a String.
     */
    public String totalPrice;
    public TextView discountView;
    public ProgressBar progressBar;
    public RelativeLayout rootLayout;
    public LinearLayout benefitsLayout;
    public LinearLayout productInfoLayout;
    public LinearLayout disclaimerLayout;
    public LinearLayout discountLayout;
    public LinearLayout discountContainer;

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    /**
     * Asks the server for the user's cart size and shows it in the badge. The count is read from
     * the item_id field of the first element of the result array. A malformed reply only prints a
     * stack trace, and a network error does nothing, so in both cases the badge keeps its old
     * text.
     */
    public final void loadCartCount(){
        // Reads the stored profile without checking login, so the request carries whatever keyid
        // the store holds.
        int userId = ProfileStore.getInstance(this).loadProfile().keyid;
        String apiUrl = "https://shop-api.example/onestore/api/api_get_cart_count.php?user_id="+userId;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    JSONObject result = jsonArray.getJSONObject(0);
                    String count = result.getString("item_id");
                    // cartCountView is assigned in showItemDetails, so this callback relies on
                    // that having run first, as onCreate ensures.
                    cartCountView.setText(count, TextView.BufferType.EDITABLE);
                }
                catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        // A new request queue is created on every call instead of one shared queue.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    public void showItemDetails(){
        // Every value comes from the launching intent. The text fields below are compared with ""
        // to decide which sections to hide.
        Bundle extras = getIntent().getExtras();
        final String itemId = extras.getString("item_id");
        final String imageUrl = extras.getString("image");
        final String itemName = extras.getString("item_name");
        final String itemType = extras.getString("item_type");
        final String itemCode = extras.getString("item_code");
        final String itemManufacturer = extras.getString("item_mfr");
        final String price = extras.getString("item_price");
        final String itemQty = extras.getString("item_qty");
        final String itemTax = extras.getString("item_tax_amount");
        final String itemShippingCharge = extras.getString("item_shipping_charge");
        String tag = extras.getString("item_tag");
        String disclaimer = extras.getString("disclaimer");
        String keyBenefits = extras.getString("key_benifits");
        String otherInformation = extras.getString("other_information");
        String discount = extras.getString("discount");
        // Bundle.getInt returns 0 when the key is absent, so a missing stock value counts as out
        // of stock further down.
        final int itemQtyStock = extras.getInt("item_stock");

        productImage = findViewById(R.id.item_image);
        nameView = findViewById(R.id.item_name);
        manufacturerView = findViewById(R.id.item_mfr);
        priceView = findViewById(R.id.item_price);
        discountPriceView = findViewById(R.id.item_discount_price);
        discountLabel = findViewById(R.id.item_discount);
        tagView = findViewById(R.id.item_tag);
        disclaimerView = findViewById(R.id.disclaimer);
        benefitsView = findViewById(R.id.key_benifits);
        otherInfoView = findViewById(R.id.tv_other_information);
        cartCountView = findViewById(R.id.tv_cart);

        cartIcon = findViewById(R.id.img_cart);
        accountIcon = findViewById(R.id.img_account);
        notificationIcon = findViewById(R.id.img_notification);
        discountView = findViewById(R.id.tv_discount);

        progressBar = findViewById(R.id.progressBar);
        rootLayout = findViewById(R.id.relativeLayout);
        checkoutButton = findViewById(R.id.btn_checkout);
        cartButton = findViewById(R.id.btn_cart);

        benefitsLayout = findViewById(R.id.ll_benifits);
        productInfoLayout = findViewById(R.id.ll_product_info);
        disclaimerLayout = findViewById(R.id.ll_disclaimer);
        discountLayout = findViewById(R.id.ll_discount_view);
        discountContainer = findViewById(R.id.ll_discount);

        quantitySpinner  = findViewById(R.id.item_qty);
        quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The plain price, with no currency sign, is written first so that
                // Float.parseFloat below can read it back. Position 0 leaves just that unit price.
                priceView.setText(price);
                if (position != 0){
                    // Total for the selected quantity
                    String quantity = quantitySpinner.getSelectedItem().toString();
                    // For example, price "150" with quantity "3" gives 150.0 × 3 = 450.0, which
                    // becomes the new text and totalPrice. The spinner entries must be integer
                    // strings.
                    totalPrice = String.valueOf(Float.parseFloat(priceView.getText().toString())*Integer.parseInt(quantity));
                    priceView.setText(totalPrice);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // With no image URL the bundled drawable is loaded and the view's alpha is changed.
        // Otherwise Picasso fetches the remote image.
        if (imageUrl.equals("")) {
            productImage.setAlpha(50);
            Picasso.with(context).load(R.drawable.ic_img_login).into(productImage, null);
        }
        else {
            Picasso.with(context).load(imageUrl).into(productImage, null);
        }
        nameView.setText(itemName+" - ("+itemType+")");
        manufacturerView.setText(itemManufacturer);
        // The first display puts the rupee sign before the price. The spinner handler later
        // replaces this text with a bare number.
        priceView.setText("\u20B9" + price);
        disclaimerView.setText(disclaimer);
        otherInfoView.setText(otherInformation);

        // An empty tag hides the tag view, and any other value is shown as-is.
        if (tag.equals("")) {
            tagView.setVisibility(View.GONE);
        }
        else {
            tagView.setText(tag);
        }

        if (discount.equals("")) {
            discountContainer.setVisibility(View.GONE);
            discountLayout.setVisibility(View.GONE);
        }
        else {
            // Undiscounted price, shown struck through
            double priceInDouble = Double.parseDouble(price);
            double discountInDouble = Double.parseDouble(discount);
            // This adds the percentage on top of the selling price. For example, price 200 with
            // discount 10 gives 20, then 220, which appears struck through next to the 200. Both
            // values must be numeric strings or parseDouble throws.
            double priceWithDiscount = (discountInDouble * priceInDouble) / 100;
            priceWithDiscount = priceInDouble + priceWithDiscount;
            discountPriceView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            discountPriceView.setText(String.valueOf(priceWithDiscount));
            // The same "N% OFF" text goes to both discount labels.
            discountLabel.setText(discount+"% OFF");
            discountView.setText(discount+"% OFF");
        }

        // The benefits, other-information and disclaimer sections each hide their layout when
        // their extra is empty. Other information and the disclaimer were already set above
        // without a check, so they are only written again here.
        if (keyBenefits.equals("")) {
            benefitsLayout.setVisibility(View.GONE);
        }
        else {
            benefitsView.setText(keyBenefits);
        }

        if (otherInformation.equals("")) {
            productInfoLayout.setVisibility(View.GONE);
        }
        else {
            otherInfoView.setText(otherInformation);
        }

        if (disclaimer.equals("")) {
            disclaimerLayout.setVisibility(View.GONE);
        }
        else {
            disclaimerView.setText(disclaimer);
        }

        callButton = findViewById(R.id.btn_call);
        whatsappButton = findViewById(R.id.btn_whatsapp);
        facebookButton = findViewById(R.id.btn_facebook);
        instagramButton = findViewById(R.id.btn_instagram);

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = "9000000000";
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:+91"+number));
                // Without CALL_PHONE the permission is requested with request code 1 and this
                // click ends without dialing. The user has to tap again once it is granted.
                if (ContextCompat.checkSelfPermission(ItemDetail.this, Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(ItemDetail.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    return;
                }
                startActivity(intent);
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String string="Hey please check this application having more discount and more helpful products in one application download application now from google playstore";
                    // The message text is appended without URL encoding and with an empty phone
                    // parameter, so the chat app decides who it goes to. Any failure to launch is
                    // only printed.
                    String url = "https://api.whatsapp.com/send?phone=&text="+string;
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TITLE, itemName);
                share.putExtra(Intent.EXTRA_TEXT, "Hello everyone check out this application now https://play.google.com/store/apps/details?id=com.valralio");

                // Lists every activity that accepts a plain-text ACTION_SEND and picks the first
                // whose class name contains "facebook". If none matches, the click does nothing.
                PackageManager pm = getPackageManager();
                List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);
                for (ResolveInfo activity : activityList) {
                    String appName = activity.activityInfo.name;
                    if (appName.contains("facebook")) {
                        ComponentName componentName = new ComponentName(activity.activityInfo.applicationInfo.packageName, activity.activityInfo.name);
                        // The launcher category and new-task flags are added only after a match,
                        // just before the share intent is aimed at that component.
                        share.addCategory(Intent.CATEGORY_LAUNCHER);
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        share.setComponent(componentName);
                        startActivity(share);
                        break;
                    }
                }
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TITLE, itemName);
                share.putExtra(Intent.EXTRA_TEXT, "Hello everyone check out this application now https://play.google.com/store/apps/details?id=com.valralio");

                // Same lookup as the Facebook button, but it matches activity class names
                // containing "instagram" and does nothing if none is installed.
                PackageManager pm = getPackageManager();
                List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);
                for (ResolveInfo activity : activityList) {
                    String appName = activity.activityInfo.name;
                    if (appName.contains("instagram")) {
                        ComponentName componentName = new ComponentName(activity.activityInfo.applicationInfo.packageName, activity.activityInfo.name);
                        share.addCategory(Intent.CATEGORY_LAUNCHER);
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        share.setComponent(componentName);
                        startActivity(share);
                        break;
                    }
                }
            }
        });

        // The cart, account and notification icons each open their screen with a plain intent. No
        // login check is made here.
        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ItemDetail.this, CartActivity.class);
                startActivity(intent);
            }
        });

        accountIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ItemDetail.this, AccountActivity.class);
                startActivity(intent);
            }
        });

        notificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ItemDetail.this, NotificationActivity.class);
                startActivity(intent);
            }
        });

        // This matches exactly when itemQtyStock is 0. Both buttons are relabelled and made
        // unclickable, and no click listeners are attached.
        if (String.valueOf(itemQtyStock).equals("0"))
        {
            checkoutButton.setText("OUT OF STOCK");
            cartButton.setText("OUT OF STOCK");
            checkoutButton.setClickable(false);
            cartButton.setClickable(false);
        }
        else {
            checkoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A logged-out user is sent to the login screen and nothing is posted.
                    if (ProfileStore.getInstance(context).isLoggedIn() != true) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        // The quantity is taken when the button is clicked, so it reflects the
                        // current spinner choice.
                        String quantity = quantitySpinner.getSelectedItem().toString();
                        final UserProfile userProfile = ProfileStore.getInstance(ItemDetail.this).loadProfile();
                        // Posts to the single-item endpoint. Any successful reply, whatever its
                        // body, opens SingleItemCheckout. An error only hides the progress bar.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop-api.example/onestore/api/api_item_detail_cart.php",
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        progressBar.setVisibility(View.GONE);
                                        Intent intent = new Intent(ItemDetail.this, SingleItemCheckout.class);
                                        startActivity(intent);
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }) {
                            @Override
                            public Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("user_id", String.valueOf(userProfile.keyid));
                                params.put("item_id", itemId);
                                params.put("qty", quantity);
                                // The posted price is whatever priceView shows at that moment: the
                                // total for the selected quantity, or the unit price text if no
                                // quantity past position 0 was chosen.
                                params.put("price", priceView.getText().toString());
                                return params;
                            }
                        };
                        Volley.newRequestQueue(ItemDetail.this).add(stringRequest);
                    }
                }
            });

            cartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ProfileStore.getInstance(context).isLoggedIn() != true) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        String quantity = quantitySpinner.getSelectedItem().toString();
                        final UserProfile userProfile = ProfileStore.getInstance(ItemDetail.this).loadProfile();
                        // Posts the same four parameters to the add-to-cart endpoint. It shows the
                        // raw reply in a Snackbar and then refreshes the badge so the new count
                        // appears.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop-api.example/onestore/api/api_item_cart.php",
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        progressBar.setVisibility(View.GONE);
                                        Snackbar.make(rootLayout, response, Snackbar.LENGTH_LONG).show();
                                        loadCartCount();
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }) {
                            @Override
                            public Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("user_id", String.valueOf(userProfile.keyid));
                                params.put("item_id", itemId);
                                params.put("qty", quantity);
                                params.put("price", priceView.getText().toString());
                                return params;
                            }
                        };
                        Volley.newRequestQueue(ItemDetail.this).add(stringRequest);
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_item_detail);
        // context must be set before showItemDetails, because the Picasso calls and several click
        // handlers use it.
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar has to be installed as the action bar first, or getSupportActionBar would
        // have nothing to configure.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        showItemDetails();
        // This runs after showItemDetails so that cartCountView is already bound when the response
        // arrives.
        loadCartCount();
    }
}
