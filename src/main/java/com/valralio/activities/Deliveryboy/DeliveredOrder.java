/*
 * Shows the list of delivered orders. On start and on each swipe-down, a background task downloads
 * JSON from a fixed endpoint, parses it into OrderItem objects and binds them to the RecyclerView
 * through DeliveredOrderAdapter. The task and parseOrders share the orders field: parseOrders
 * writes it on the worker thread, and onPostExecute reads it on the UI thread once the task
 * reports success. parseOrders also switches the empty-state layout through runOnUiThread, because
 * it runs off the main thread. Back and the up arrow both go through the back-pressed dispatcher.
 */
package com.valralio.activities.Deliveryboy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.OrderItem;

import com.valralio.R;

import app.shop.ui.DeliveredOrderAdapter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveredOrder extends AppCompatActivity {

    public RecyclerView recyclerView;
    public DeliveredOrderAdapter adapter;
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout emptyLayout;
    /**
     * Written by parseOrders on the background thread and handed to a new adapter in
     * onPostExecute; stays null until parseOrders first runs.
     */
    public List<OrderItem> orders;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivered_order);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        progressBar=findViewById(R.id.progressBar);
        emptyLayout = findViewById(R.id.ll_order);
        LinearLayout linearLayout= findViewById(R.id.ll_main);


        swipeRefresh = findViewById(R.id.swifeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FetchDeliveredOrdersTask ordersTask=new DeliveredOrder.FetchDeliveredOrdersTask();
                ordersTask.execute("https://store.example/onestore/api/api_get_delivery_delivered_order.php");
                // execute runs onPreExecute at once on this thread, so the progress bar is shown
                // and then hidden by the next line, and the swipe spinner is cleared straight
                // away, while the request keeps running in the background with no visible
                // indicator.
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);

            }
        });
        // Initial load. Every refresh builds its own task for the same endpoint, because an
        // AsyncTask instance can be executed only once.
        FetchDeliveredOrdersTask ordersTask=new DeliveredOrder.FetchDeliveredOrdersTask();
        ordersTask.execute("https://store.example/onestore/api/api_get_delivery_delivered_order.php");

    }
    /**
     * Returns 1 when a 200 response was read and handed to parseOrders, and 0 on any other status
     * or any exception. onPostExecute chooses between binding the list and showing a toast from
     * that code.
     */
    public class FetchDeliveredOrdersTask extends AsyncTask<String,String,Integer> {
        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Integer doInBackground(String... strings) {
            try{
                URL url=new URL(strings[0]);
                HttpURLConnection connection= (HttpURLConnection) url.openConnection();
                // Only a 200 status reads the body; any other status skips to return 0, which
                // shows Network Error.
                if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                    InputStream is=connection.getInputStream();
                    BufferedReader br=new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb=new StringBuilder();
                    String temp;
                    // readLine drops line breaks, so a multi-line response is joined into one
                    // string, which the JSON parser accepts.
                    while ((temp=br.readLine())!=null){
                        sb.append(temp);
                    }
                    // JSON errors are caught inside parseOrders, so an unparsable body still
                    // returns 1 and binds an empty list.
                    parseOrders(sb.toString());
                    return 1;
                }
            }catch (Exception e){
                Log.d("DeliveryOrder",e.getLocalizedMessage());
            }
            return 0;
        }

        @Override
        public void onPostExecute(Integer integer) {

            progressBar.setVisibility(View.GONE);
            // A fresh adapter is created on each successful load, replacing whatever adapter the
            // view held before.
            if(integer==1){
                adapter=new DeliveredOrderAdapter(DeliveredOrder.this,orders);
                recyclerView.setAdapter(adapter);
            }
            else {
                Toast.makeText(DeliveredOrder.this, "Network Error",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
    public void parseOrders(String json){
        try {
            // The field is swapped for an empty list before parsing, so a response without a
            // usable result array leaves an empty list rather than the previous orders.
            orders=new ArrayList<OrderItem>();
            JSONObject jsonObject=new JSONObject(json);
            // optJSONArray yields null when result is missing or is not an array; then neither
            // branch runs and the empty-state layout keeps its current visibility.
            JSONArray jsonArray=jsonObject.optJSONArray("result");
            if(jsonArray!=null){
                if(jsonArray.length() == 0) {
                    // This method runs inside doInBackground, and view changes must happen on the
                    // UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    });
                }
                else {
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject obj  = jsonArray.optJSONObject(i);
                        OrderItem item = new OrderItem();
                        // optString returns an empty string for a missing key, so these fields are
                        // filled even when the server leaves a key out.
                        item.userId = obj.optString("user_id");
                        item.username = obj.optString("username");
                        item.email = obj.optString("email");
                        item.contact = obj.optString("contact");
                        item.itemName = obj.optString("item_name");
                        item.itemManufacturer = obj.optString("item_manufacturer");
                        item.totalItems = obj.optString("total_items");
                        item.totalAmount = obj.optString("total_amount");
                        item.orderId = obj.optString("order_id");
                        item.orderNo = obj.optString("order_no");
                        item.orderDate = obj.optString("order_date");
                        item.orderStatus = obj.optString("order_status");
                        item.paymentGateway = obj.optString("payment_gateway");
                        item.shippingAddress = obj.optString("shipping_address");
                        orders.add(item);
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            emptyLayout.setVisibility(View.GONE);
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
        // Delegating to the dispatcher lets any registered back callbacks run before the default
        // behaviour closes the activity.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like Back; returning true marks the navigation as handled.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }
}
