/*
 * Shows the signed-in user's single-item cart. Without a login, LoginActivity is started instead.
 * loadCart binds the views and starts CartLoadTask with the user's id in the query. The task's
 * background step downloads the JSON and fills cartItems through parseCartItems, which posts
 * button visibility changes to the main thread. onPostExecute builds the adapter, labels the
 * checkout button with the adapter's total and gives the task to SingleItemCheckoutClickListener.
 * Swipe-to-refresh repeats the load.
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

import app.listeners.SingleItemCheckoutClickListener;
import app.main.NetworkErrorActivity;
import app.main.ProfileStore;
import app.model.CheckoutItem;
import app.model.UserProfile;
import app.shop.ui.SingleItemCheckoutAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleItemCheckout extends NetworkErrorActivity {

    // Recycler View
    public RecyclerView recyclerView;

    // Swipe Refresh Layout
    public SwipeRefreshLayout swipeRefresh;

    // Cart Item List
    public List<CheckoutItem> cartItems;

    // Cart Adapter
    public SingleItemCheckoutAdapter adapter;

    // Vars
    public ProgressBar progressBar;
    public Button checkoutButton;
    /**
     * Set to this activity in onCreate before loadCart runs; used for the profile lookup and the
     * error toast.
     */
    public Context context;

    /**
     * Runs on the background thread. The list is replaced before parsing, so a JSON error leaves
     * only the items added before it. A missing "result" array leaves the list empty and the
     * button untouched here.
     */
    public void parseCartItems(String jsonResult) {
        try {
            cartItems = new ArrayList<>();

            JSONObject jsonObject = new JSONObject(jsonResult);
            JSONArray jsonArray = jsonObject.optJSONArray("result");
            if (jsonArray != null) {
                if (jsonArray.length() == 0) {
                    // Views may only change on the main thread, so the visibility update is posted
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkoutButton.setVisibility(View.GONE);
                        }
                    });
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);

                        CheckoutItem cartItem = new CheckoutItem();

                        // Missing keys become empty strings through optString.
                        cartItem.itemId = obj.optString("item_id");
                        cartItem.itemName = obj.optString("item_name");
                        cartItem.itemImage = obj.optString("item_image");
                        cartItem.itemManufacturer = obj.optString("item_manufacturer");
                        // Two prices are kept: item_price goes to itemPrice and price goes to
                        // finalAmount.
                        cartItem.itemPrice = obj.optString("item_price");
                        cartItem.finalAmount = obj.optString("price");
                        cartItem.itemDiscount = obj.optString("item_discount");
                        // Quantity is kept as the string the server sent.
                        cartItem.quantity = obj.optString("qty");
                        cartItem.itemTotalTax = obj.optString("item_total_tax");

                        cartItems.add(cartItem);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkoutButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Hand the back press to the activity's back-press dispatcher
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_item_checkout);
        // Stored before loadCart so the profile lookup there has a context.
        context = SingleItemCheckout.this;

        // When not logged in, LoginActivity is started in place of this activity.
        if (!ProfileStore.getInstance(SingleItemCheckout.this).isLoggedIn()) {
            // finish after starting login, so back from the login screen does not return to this
            // one.
            startActivity(new Intent(SingleItemCheckout.this, LoginActivity.class));
            finish();
        } else {
            loadCart();
        }
    }

    public void loadCart() {
        // keyid goes into the query; for example, id 42 gives "...?user_id=42".
        UserProfile userProfile = ProfileStore.getInstance(context).loadProfile();
        final int userId = userProfile.keyid;

        // Back Button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Recycler View
        recyclerView = findViewById(R.id.recycler_view);
        // Vertical, not reversed, so items appear top to bottom in server order.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // Progress Bar
        progressBar = findViewById(R.id.progress_bar);

        // Checkout Button
        checkoutButton = findViewById(R.id.btn_checkout);

        // Swipe Refresh
        swipeRefresh = findViewById(R.id.swifeRefresh);

        // Linear Layout
        LinearLayout cartLayout = findViewById(R.id.ll_cart);
        LinearLayout mainLayout = findViewById(R.id.ll_main);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // As in the first load, execute shows the progress bar through onPreExecute, and
                // the next two lines hide it again at once; onPostExecute hides it when the load
                // finishes.
                new CartLoadTask().execute(new String[]{"https://store.example/onestore/api/api_get_user_single_cart.php?user_id=" + userId});

                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        });

        // Initial load; the list and button stay in their layout defaults until it finishes.
        new CartLoadTask().execute(new String[]{"https://store.example/onestore/api/api_get_user_single_cart.php?user_id=" + userId});
    }


    public class CartLoadTask extends AsyncTask<String, Void, Integer> {
        /**
         * Gives holders of the task, such as the click listener it is passed to, a reference to
         * the activity.
         */
        public final SingleItemCheckout activity = SingleItemCheckout.this;

        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Integer doInBackground(String... urls) {
            Integer result = 0;
            try {
                URL url = new URL(urls[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // A non-200 status skips reading and parsing, leaving the result at 0.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    StringBuilder buf = new StringBuilder();
                    while ((line = reader.readLine()) != null) {
                        buf.append(line);
                    }
                    // Parsing here means cartItems is ready before onPostExecute reads it.
                    parseCartItems(buf.toString());
                    result = 1;
                }
            } catch (Exception e) {
                // Any exception, including a parse failure that is not a JSONException, ends here
                // with result 0.
                Log.d("SingleItemCheckout", e.getLocalizedMessage());
            }

            return result;
        }

        @Override
        public void onPostExecute(Integer result) {
            progressBar.setVisibility(View.GONE);
            if (result == 1) {

                adapter = new SingleItemCheckoutAdapter(SingleItemCheckout.this, cartItems);
                recyclerView.setAdapter(adapter);

                // Visibility is decided again from the list size, overriding what parseCartItems
                // posted; an empty cart hides the button.
                checkoutButton.setVisibility(cartItems.isEmpty() ? View.GONE : View.VISIBLE);
                // The total comes from the adapter, so it reflects the items it was built with.
                checkoutButton.setText("Confirm my order with " + adapter.getTotalAmount() + " amount");
                // The listener gets the task itself, and through it the activity.
                checkoutButton.setOnClickListener(new SingleItemCheckoutClickListener(CartLoadTask.this));

            } else {
                // Shown when the status was not 200 or an exception occurred.
                Toast.makeText(context, "Network Error", Toast.LENGTH_LONG).show();
            }
        }
    }



}
