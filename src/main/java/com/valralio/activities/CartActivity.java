/*
 * A cart screen that downloads the logged-in user's cart items as JSON and shows them in a
 * RecyclerView. loadCart wires the views and starts a FetchCartTask with the user's id in the URL;
 * pull-to-refresh starts another. The task downloads on a background thread and parses into the
 * shared cartItems list. The parser switches between the empty-cart view and the checkout button
 * via runOnUiThread. On success the task's onPostExecute installs a new adapter over that list.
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
import app.model.CartItem;
import app.shop.ui.CartAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends NetworkErrorActivity
{
    public CartAdapter cartAdapter;
    public RecyclerView cartRecycler;
    public ProgressBar progressBar;
    public Context context;
    public Button checkoutButton;
    /**
     * Replaced with a fresh list on every parse. The adapter is then rebuilt over the new list in
     * onPostExecute.
     */
    public List<CartItem> cartItems;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout emptyCartLayout;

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
     * Returns 1 when a 200 response was read and parsed, 0 on any other status or exception; only
     * 1 installs a new adapter.
     */
    public class FetchCartTask extends AsyncTask<String,Void,Integer>
    {
        @Override
        public void onPreExecute()
        {
            // AsyncTask runs this on the calling thread inside execute(). The refresh listener's
            // later setVisibility(GONE) therefore hides the spinner right away.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Integer doInBackground(String[] urls)
        {
            int result = 0;
            try
            {
                URL url = new URL(urls[0]);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuilder data = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null)
                    {
                        data.append(line);
                    }
                    // Parsing runs here on the background thread; JSON errors are caught inside
                    // parseCart, so result still becomes 1.
                    parseCart(data.toString());
                    result = 1;
                }
            }
            catch (Exception e)
            {
                result = 0;
                Log.d("CartActivity", e.getLocalizedMessage());
            }
            return result;
        }

        @Override
        public void onPostExecute(Integer result)
        {
            progressBar.setVisibility(View.GONE);
            if (result == 1)
            {
                cartAdapter = new CartAdapter(CartActivity.this, cartItems);
                cartRecycler.setAdapter(cartAdapter);
            }
            else
            {
                // A non-200 status also reaches this branch because result stays 0.
                Toast.makeText(context,"Network Error", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called from the background thread, so every view change is posted with runOnUiThread. If the
     * "result" key is missing, cartItems ends up empty and no view visibility changes.
     */
    public void parseCart(String data)
    {
        try
        {
            cartItems = new ArrayList<>() ;
            JSONArray result;
            JSONObject reader = new JSONObject(data);
            result = reader.optJSONArray("result");
            if (result != null)
            {
                // An empty array shows the empty-cart layout and hides checkout. The adapter still
                // gets an empty list in onPostExecute.
                if (result.length() == 0)
                {
                    CartActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            emptyCartLayout.setVisibility(View.VISIBLE);
                            checkoutButton.setVisibility(View.GONE);
                        }
                    });
                }
                else
                {
                    for (int i = 0; i < result.length(); i++)
                    {
                        JSONObject jObject = result.optJSONObject(i);
                        CartItem c = new CartItem();

                        // optString returns an empty string for missing keys, so absent fields
                        // become "" rather than failing the parse.
                        c.itemId = jObject.optString("item_id");
                        c.itemName = jObject.optString("item_name");
                        c.itemType = jObject.optString("item_type");
                        c.itemImage = jObject.optString("item_image");
                        c.manufacturer = jObject.optString("item_manufacturer");
                        c.itemPrice = jObject.optString("item_price");
                        c.discount = jObject.optString("item_discount");
                        c.totalTax = jObject.optString("item_total_tax");
                        c.cartQty = jObject.optString("qty");
                        c.cartPrice = jObject.optString("price");

                        cartItems.add(c);
                    }
                    CartActivity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                emptyCartLayout.setVisibility(View.GONE);
                                checkoutButton.setVisibility(View.VISIBLE);
                                // The checkout listener is re-attached on each non-empty load and
                                // opens ItemCheckout.
                                checkoutButton.setText("Process to Checkout");
                                checkoutButton.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            Intent item_checkout = new Intent(CartActivity.this, ItemCheckout.class);
                                            startActivity(item_checkout);
                                        }
                                    });
                            }
                        });
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void loadCart()
    {
        // Reads context, so onCreate must assign it before calling this method.
        int userId = ProfileStore.getInstance(context).loadProfile().keyid;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        cartRecycler = findViewById(R.id.recycler_view);
        cartRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        progressBar = findViewById(R.id.progress_bar);
        checkoutButton = findViewById(R.id.btn_checkout);
        swipeRefresh = findViewById(R.id.swifeRefresh);
        emptyCartLayout = findViewById(R.id.ll_cart);
        LinearLayout mainLayout = findViewById(R.id.ll_main);
        
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                new FetchCartTask().execute("https://api.onestore.example/onestore/api/api_get_cart_item.php?user_id=" + userId);
                // The refresh indicator is cleared immediately instead of when the new task
                // finishes.
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        });

        new FetchCartTask().execute("https://api.onestore.example/onestore/api/api_get_cart_item.php?user_id=" + userId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cart);

        context = CartActivity.this;

        // loadCart runs after setContentView and after context is set, both of which it depends
        // on.
        loadCart();
    }
}
