/*
 * Shows the signed-in user's cart and lets them go on to order. onCreate sends a user who is not
 * logged in to the login screen; otherwise setupViews wires the views and starts a FetchCartTask.
 * That task downloads the cart JSON off the UI thread and parses it into cartItems. Back on the UI
 * thread it binds a CheckoutAdapter and labels the order button with the adapter's total. A
 * swipe-to-refresh gesture starts a fresh task with the same user URL.
 */
package com.valralio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valralio.R;

import app.main.NetworkErrorActivity;
import app.main.ProfileStore;
import app.listeners.CheckoutClickListener;
import app.model.CheckoutItem;
import app.shop.ui.CheckoutAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemCheckout extends NetworkErrorActivity{
    public Context context;
    public RecyclerView itemList;
    /**
     * Replaced by each parseCartItems call. It is written on the task's background thread and read
     * afterwards in onPostExecute.
     */
    public List<CheckoutItem> cartItems;
    public CheckoutAdapter cartAdapter;
    public SwipeRefreshLayout swipeRefresh;
    public Button checkoutButton;
    public ProgressBar progressBar;

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow takes the same path as the back key, and returning true marks the
        // navigation as handled.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    /**
     * Runs a single cart download. The one String parameter is the full request URL, and the
     * Integer result is 1 for success or 0 for failure.
     */
    public class FetchCartTask extends AsyncTask<String, Void, Integer> {
        public final ItemCheckout activity = ItemCheckout.this;

        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Integer doInBackground(String... params) {
            // Stays 0 unless the server answers 200 and the whole body has been read and parsed,
            // so any other path ends in the error toast.
            Integer result = 0;
            HttpURLConnection urlConnection;

            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                int statusCode = urlConnection.getResponseCode();
                if(statusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder contentBuilder = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so the lines are joined with no separator. That
                    // is harmless for JSON.
                    while ((line = bufferedReader.readLine()) != null) {
                        contentBuilder.append(line);
                    }
                    // Parsing happens here on the worker thread, so cartItems is already filled
                    // when onPostExecute reads it.
                    parseCartItems(contentBuilder.toString());
                    result = 1;
                }
            } catch (Exception exception) {
                // Any failure (bad URL, I/O, parsing) is only logged, and the result stays 0.
                Log.d("ItemCheckout", exception.getLocalizedMessage());
            }
            return result;
        }

        @Override
        public void onPostExecute(Integer result) {
            progressBar.setVisibility(View.GONE);
            if (result == 1) {
                cartAdapter = new CheckoutAdapter(ItemCheckout.this, cartItems);
                itemList.setAdapter(cartAdapter);
                // An empty cart hides the order button. The label and listener are still set, so
                // they are ready if a later refresh brings back items.
                checkoutButton.setVisibility(cartItems.isEmpty() ? View.GONE : View.VISIBLE);
                checkoutButton.setText("Confirm my order with "+ cartAdapter.computeTotal()+" amount");
                // The listener is given the task itself; its activity field leads back to this
                // screen.
                checkoutButton.setOnClickListener(new CheckoutClickListener(this));
            }
            else {
                Toast.makeText(context, "Network Error", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void parseCartItems(String result){
        try {
            // The list is created before parsing. If the JSON is malformed the list stays empty,
            // the task still reports 1, and the button is hidden.
            cartItems = new ArrayList<CheckoutItem>();
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.optJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                CheckoutItem cartItem = new CheckoutItem();
                // optString gives an empty string for a missing key, so absent fields never throw.
                cartItem.itemId = jsonObj.optString("item_id");
                cartItem.itemName = jsonObj.optString("item_name");
                cartItem.itemImage = jsonObj.optString("item_image");
                cartItem.itemManufacturer = jsonObj.optString("item_manufacturer");
                cartItem.itemPrice = jsonObj.optString("item_price");
                cartItem.finalAmount = jsonObj.optString("price");
                cartItem.itemDiscount = jsonObj.optString("item_discount");
                cartItem.quantity = jsonObj.optString("qty");
                cartItem.itemTotalTax = jsonObj.optString("item_total_tax");
                cartItems.add(cartItem);
            }
        }
        catch (JSONException exception){
            exception.printStackTrace();
        }
    }

    public void setupViews(){
        // The user id is read once, and both the initial load and every refresh build their URL
        // from it.
        int userId = ProfileStore.getInstance(context).loadProfile().keyid;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        itemList = findViewById(R.id.recycler_view);
        itemList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        progressBar = findViewById(R.id.progress_bar);

        checkoutButton = findViewById(R.id.btn_checkout);

        swipeRefresh = findViewById(R.id.swifeRefresh);

        LinearLayout cartLayout = findViewById(R.id.ll_cart);
        LinearLayout mainLayout = findViewById(R.id.ll_main);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String apiUrl = "https://shop-api.example/onestore/api/api_get_user_cart.php?user_id="+userId;
                new FetchCartTask().execute(new String[]{apiUrl});
                // The refresh indicator is cleared as soon as the task starts, not when it
                // finishes.
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        });

        String apiUrl = "https://shop-api.example/onestore/api/api_get_user_cart.php?user_id="+userId;
        new FetchCartTask().execute(new String[]{apiUrl});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_item_checkout);
        // context must be set before setupViews, because ProfileStore.getInstance and the error
        // toast both use it.
        context = this;

        ProfileStore profileStore = ProfileStore.getInstance(this);


        // setupViews reads the stored profile's keyid, so it runs only for a logged-in user. A
        // logged-out user is sent to login and this screen closes.
        if (!profileStore.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        else {
            setupViews();
        }
    }
}
