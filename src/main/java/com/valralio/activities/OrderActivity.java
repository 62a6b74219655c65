/*
 * Lists the signed-in user's orders from the server and lets a search box narrow them down.
 * onCreate reads the profile, wires the views and starts a LoadOrdersTask, and each
 * pull-to-refresh starts another task. The task downloads on a worker thread and calls
 * parseOrders, which builds the list, toggles the empty view and search box through runOnUiThread,
 * and only then publishes orders. onPostExecute binds a new OrderAdapter. Edits in the search box
 * filter the full orders list into the adapter, and they are ignored until a first successful load
 * has created one.
 */
package com.valralio.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.OrderItem;
import app.model.UserProfile;
import app.main.ProfileStore;
import androidx.appcompat.app.AppCompatActivity;
import app.shop.ui.OrderAdapter;

import com.valralio.R;

import app.common.text.util.StringUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public OrderAdapter adapter;
    /**
     * The full, unfiltered result of the last parse. Filtering never overwrites it, so clearing
     * the search box brings every order back.
     */
    public List<OrderItem> orders;
    public LinearLayout emptyLayout;
    public ProgressBar progressBar;

    public SwipeRefreshLayout swipeRefresh;
    public EditText searchInput;

    /**
     * Case-insensitive substring match on order number or status; the input list is left unchanged
     * and the matches keep their order. Example: query "Del" becomes "del", so an order with
     * status "Delivered" is kept and one with "Pending" and number "B7" is dropped. An empty query
     * keeps every order, because every string contains "". parseOrders fills both fields with
     * optString, which never gives null.
     */
    public final List<OrderItem> filterOrders(List<OrderItem> orders, String query) {
        query = query.toLowerCase();

        List<OrderItem> filtered = new ArrayList<>();
        for (OrderItem order : orders) {

            final String orderNo = order.orderNo.toLowerCase();
            final String orderStatus = order.orderStatus.toLowerCase();

            if (orderNo.contains(query) || orderStatus.contains(query)) {
                filtered.add(order);
            }
        }

        return filtered;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        final ProfileStore profileStore = ProfileStore.getInstance(this);
        final UserProfile profile = profileStore.loadProfile();

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        progressBar = findViewById(R.id.progressBar);
        emptyLayout = findViewById(R.id.ll_order);
        LinearLayout contentLayout = findViewById(R.id.ll_main);

        searchInput = findViewById(R.id.et_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                // Nothing to filter until the orders have been loaded
                if (OrderActivity.this.adapter == null) {
                    return;
                }
                // Filters the stored full list, not the adapter's current rows, so each keystroke
                // starts over; deleting characters widens the results again.
                List<OrderItem> filterList = OrderActivity.this.filterOrders(OrderActivity.this.orders, editable.toString());
                OrderActivity.this.adapter.setOrders(filterList);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        swipeRefresh = findViewById(R.id.swifeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new task per refresh, because an AsyncTask instance can be executed only once;
                // it sends the same request as the first load.
                new LoadOrdersTask().execute(new String[]{StringUtils.createBuilder("https://shop-api.example/onestore/api/api_get_order.php?user_id=").append(profile.keyid).toString()});
                // The indicators are cleared right after the task starts. onPreExecute ran inside
                // execute, so the bar it showed is hidden again at once.
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        });
        new LoadOrdersTask().execute(new String[]{StringUtils.createBuilder("https://shop-api.example/onestore/api/api_get_order.php?user_id=").append(profile.keyid).toString()});

    }

    /**
     * Runs on the task's worker thread. A reply that is not a JSON object is printed and leaves
     * the list empty, and the task still reports success with an empty adapter.
     */
    public void parseOrders(String responseData) {
        List<OrderItem> parsed = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONObject(responseData).optJSONArray("result");
            if (jsonArray != null) {
                // An empty result hides the search box, since there is nothing to filter.
                if (jsonArray.length() == 0) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            OrderActivity.this.emptyLayout.setVisibility(View.VISIBLE);
                            OrderActivity.this.searchInput.setVisibility(View.GONE);
                        }
                    });
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject orderObject = jsonArray.optJSONObject(i);


                        OrderItem order = new OrderItem();

                        order.itemImage = orderObject.optString("item_image");
                        order.itemName = orderObject.optString("item_name");
                        order.itemManufacturer = orderObject.optString("item_manufacturer");
                        order.totalItems = orderObject.optString("total_items");
                        order.totalAmount = orderObject.optString("total_amount");
                        order.orderId = orderObject.optString("order_id");
                        order.orderNo = orderObject.optString("order_no");
                        order.orderDate = orderObject.optString("order_date");
                        order.orderStatus = orderObject.optString("order_status");
                        order.paymentGateway = orderObject.optString("payment_gateway");
                        order.shippingAddress = orderObject.optString("shipping_address");

                        parsed.add(order);
                    }
                    // Shows the search box again, which is needed after an earlier empty load hid
                    // it.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            OrderActivity.this.emptyLayout.setVisibility(View.GONE);
                            OrderActivity.this.searchInput.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Replaced once parsed, so the search box never filters a list still being filled.
        orders = parsed;
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    public class LoadOrdersTask extends AsyncTask<String, Void, Integer> {
        public void onPreExecute() {
            OrderActivity.this.progressBar.setVisibility(View.VISIBLE);
        }

        // Returns 1 when the orders were loaded, 0 otherwise
        public Integer doInBackground(String... urls) {
            Integer num = 0;
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(urls[0]).openConnection();
                // Only HTTP 200 is treated as success; other codes return 0 and lead to the toast.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        String line = br.readLine();
                        if (line == null) {
                            break;
                        }
                        sb.append(line);
                    }
                    // Parsing completes before 1 is returned, so orders is already set when
                    // onPostExecute builds the adapter.
                    OrderActivity.this.parseOrders(sb.toString());
                    return 1;
                }
                return num;
            } catch (Exception e) {
                Log.d("OrderActivity", e.getLocalizedMessage());
                return num;
            }
        }

        public void onPostExecute(Integer result) {
            OrderActivity.this.progressBar.setVisibility(View.GONE);
            if (result.intValue() == 1) {
                // The new adapter gets the full list. Text already in the search box is not
                // applied again until it is next edited.
                OrderActivity.this.adapter = new OrderAdapter(OrderActivity.this, OrderActivity.this.orders);
                OrderActivity.this.recyclerView.setAdapter(OrderActivity.this.adapter);
                return;
            }
            // Reached for a non-200 reply and for any exception thrown while connecting or
            // reading.
            Toast.makeText(OrderActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
        }
    }
}
