/*
 * Shows the details of one order, fetched from the shop server using the stored user's id and the
 * order id passed in the intent. FetchOrderTask downloads the response on a background thread,
 * parseOrders turns its "result" array into the shared orders list, and onPostExecute hands that
 * list to a new OrderDetailAdapter. Pull-to-refresh repeats the same fetch.
 */
package com.valralio.activities;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.valralio.R;

import app.shop.ui.OrderDetailAdapter;
import app.model.OrderItem;
import app.model.UserProfile;
import app.main.ProfileStore;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class OrderView extends AppCompatActivity {

    public ProgressBar progressBar;

    public RecyclerView recyclerView;
    /**
     * Replaced by parseOrders on the worker thread and read in onPostExecute, which runs after
     * doInBackground returns.
     */
    public List<OrderItem> orders;
    public OrderDetailAdapter orderAdapter;

    public SwipeRefreshLayout swipeRefresh;

    @Override
    public void onBackPressed() {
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
        setContentView(R.layout.activity_order_view);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ProfileStore profileStore = ProfileStore.getInstance(this);
        final UserProfile profile = profileStore.loadProfile();

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        progressBar = findViewById(R.id.progressBar);

        LinearLayout orderlayout = findViewById(R.id.ll_order);
        LinearLayout mainlayout = findViewById(R.id.ll_main);


        Bundle extras = getIntent().getExtras();
        // Appended to the query string without encoding, next to profile.keyid.
        final String orderId = extras.getString("order_id");


        swipeRefresh = findViewById(R.id.swifeRefresh);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // execute runs onPreExecute straight away on this thread, so the progress bar it
                // shows is hidden again by the lines below. The refresh spinner is cleared without
                // waiting for the result.
                new FetchOrderTask().execute("https://shop-api.example/onestore/api/api_get_order_detail.php?user_id="+profile.keyid+"&order_id="+orderId);
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);

            }
        });
        new FetchOrderTask().execute("https://shop-api.example/onestore/api/api_get_order_detail.php?user_id="+profile.keyid+"&order_id="+orderId);

    }

    @SuppressLint("StaticFieldLeak")
    public class FetchOrderTask extends AsyncTask<String, Void, Integer> {


        @Override
        public void onPreExecute() {

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Integer doInBackground(String... strings) {
            // 1 means an HTTP 200 whose body was read and parsed, and 0 means anything else. A
            // non-200 response is never read.
            Integer result = 0;

            try {

                URL url = new URL(strings[0]);

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    result = 1;

                    BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;

                    // readLine drops line breaks, so the lines are joined with no separator. JSON
                    // parsing does not depend on them.
                    while ((line = r.readLine()) != null) {
                        response.append(line);
                    }
                    parseOrders(response.toString());

                }
            } catch (Exception e) {
                // Any failure, including a parse error not caught in parseOrders, resets result to
                // 0 and leads to the "Network Error" toast.
                Log.d("OrderView", e.getLocalizedMessage());
                result = 0;
            }
            return result;
        }

        @Override
        public void onPostExecute(Integer result) {
            progressBar.setVisibility(View.GONE);
            if (result == 1) {
                // A new adapter is built for each fetch, so a refresh replaces the list shown
                // rather than adding to it.
                orderAdapter = new OrderDetailAdapter(OrderView.this, orders);

                recyclerView.setAdapter(orderAdapter);
            } else {
                Toast.makeText(OrderView.this, "Network Error", Toast.LENGTH_SHORT).show();
            }
        }
    }


    public void parseOrders(String jsonString) {
        try {

            // A fresh list on each parse keeps a refresh from duplicating entries. If the JSON is
            // malformed, the JSONException is caught below and the task still reports 1, so an
            // empty or partial list is shown.
            orders = new ArrayList<OrderItem>();

            JSONObject rootObj = new JSONObject(jsonString);
            // optJSONArray returns null when "result" is missing or not an array. The loop then
            // throws NullPointerException, which is not caught here and makes doInBackground
            // return 0.
            JSONArray jsonArray = rootObj.optJSONArray("result");


            for (int i = 0; i < jsonArray.length(); i++) {


                JSONObject jsonObject = jsonArray.optJSONObject(i);

                OrderItem order = new OrderItem();


                // optString returns an empty string for a missing key, so absent fields show as
                // blank rather than failing the parse.
                order.itemName = jsonObject.optString("item_name");
                order.itemImage = jsonObject.optString("item_image");
                order.itemManufacturer = jsonObject.optString("item_manufacturer");
                order.totalItems = jsonObject.optString("total_items");
                order.totalAmount = jsonObject.optString("total_amount");

                order.orderId = jsonObject.optString("order_id");
                order.orderNo = jsonObject.optString("order_no");
                order.orderDate = jsonObject.optString("order_date");
                order.orderStatus = jsonObject.optString("order_status");
                order.paymentGateway = jsonObject.optString("payment_gateway");
                order.shippingAddress = jsonObject.optString("shipping_address");

                orders.add(order);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
