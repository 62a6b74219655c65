/*
 * Shows a two-column grid of the products in one category, fetched from the store API by the
 * category id in the launching intent. loadCategory wires the views and starts a
 * FetchProductsTask, and each swipe-to-refresh starts another. The task reads the reply off the UI
 * thread, and parseProducts turns its result array into the shared products list. onPostExecute
 * then attaches a fresh CategoryItemAdapter on the UI thread. Every failure, whether network,
 * status or JSON, ends as result 0 and a Network Error toast.
 */
package com.valralio.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.valralio.R;

import app.model.Item;
import app.shop.ui.CategoryItemAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryView extends AppCompatActivity {
    /**
     * Replaced by a new adapter on each successful load; a failed load leaves the previous adapter
     * and list on screen.
     */
    public CategoryItemAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Written by parseProducts on the background thread and read by onPostExecute on the UI
     * thread; AsyncTask orders those two steps, so no locking is used.
     */
    public List<Item> products;
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Takes the request URL as its only parameter and yields 1 or 0, which onPostExecute uses to
     * choose between showing the list and a toast.
     */
    public class FetchProductsTask extends AsyncTask<String, Void, Integer> {

        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Returns 1 when the products were loaded and parsed, 0 otherwise.
        @Override
        public Integer doInBackground(String... params) {
            HttpURLConnection connection;
            int result = 0;
            try {
                connection = (HttpURLConnection) new URL(params[0]).openConnection();
                // Any status other than 200 skips the body and falls through to return 0.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    // readLine drops the line breaks, so the body is joined into one line, which
                    // is harmless for JSON. Parsing runs here, off the UI thread, once the stream
                    // ends.
                    while (true) {
                        String line = br.readLine();
                        if (line != null) {
                            sb.append(line);
                        } else {
                            parseProducts(sb.toString());
                            return 1;
                        }
                    }
                }
            } catch (Exception e) {
                // Catches I/O errors and also the IllegalStateException or NullPointerException
                // thrown by parseProducts, so every failure path ends in result 0.
                Log.d("MainActivity", e.getLocalizedMessage());
            }
            return result;
        }

        public void onPostExecute(Integer result) {
            progressBar.setVisibility(View.GONE);
            // On 0 the grid keeps whatever it showed before; on 1 a new adapter wraps the list
            // just parsed.
            if (!result.equals(1)) {
                Toast.makeText(CategoryView.this, "Network Error", Toast.LENGTH_SHORT).show();
                return;
            }
            adapter = new CategoryItemAdapter(CategoryView.this, products);
            recyclerView.setAdapter(adapter);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_view);
        loadCategory();
    }

    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    public void loadCategory() {
        // The intent must carry extras, or getExtras returns null and this throws. A missing key
        // gives null, and the URL then ends in category_id=null.
        final String category_id = getIntent().getExtras().getString("category_id");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        progressBar = findViewById(R.id.progressBar);
        swipeRefresh = findViewById(R.id.swifeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                new FetchProductsTask().execute(new String[]{"https://store-api.example/onestore/api/api_get_category_wise_product.php?category_id=" + category_id});
                // execute has already run onPreExecute on this thread, so the bar it showed is
                // hidden again here. The swipe spinner also stops at once, while the grid still
                // updates when the task finishes.
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        });
        new FetchProductsTask().execute(new String[]{"https://store-api.example/onestore/api/api_get_category_wise_product.php?category_id=" + category_id});
    }

    /**
     * Builds a new list on every call, in reply order. A reply without a result array, or an entry
     * that is not an object, gives null and throws, which the task also treats as failure. Missing
     * text fields become empty strings and a missing item_stock becomes 0, the optString and
     * optInt defaults.
     */
    public void parseProducts(String productsJSON) {
        try {
            products = new ArrayList<>();
            JSONArray resultArray = new JSONObject(productsJSON).optJSONArray("result");
            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject object = resultArray.optJSONObject(i);
                Item product = new Item();
                product.itemId = object.optString("item_id");
                product.itemCode = object.optString("item_code");
                product.itemName = object.optString("item_name");
                product.itemType = object.optString("item_type");
                product.itemImage = object.optString("item_image");
                product.itemTag = object.optString("item_tag");
                product.itemManufacturer = object.optString("item_manufacturer");
                product.itemPrice = object.optString("item_price");
                product.itemDiscount = object.optString("item_discount");
                product.itemTotalTax = object.optString("item_total_tax");
                product.itemShippingCharge = object.optString("item_shipping_charge");
                product.itemDisclaimer = object.optString("item_disclaimer");
                product.itemKeyBenefits = object.optString("item_key_benifits");
                product.itemOtherInformation = object.optString("item_other_information");
                product.itemStock = object.optInt("item_stock");
                products.add(product);
            }
        } catch (JSONException e) {
            // A malformed reply fails the load: the task returns 0
            throw new IllegalStateException(e);
        }
    }
}
