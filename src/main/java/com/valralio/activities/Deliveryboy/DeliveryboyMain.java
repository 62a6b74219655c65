/*
 * Serves as the delivery user's home screen. It greets the user by the name stored in
 * ProfileStore, downloads pending delivery orders from a fixed endpoint in a background task and
 * shows them in a RecyclerView through DeliveryOrderAdapter. The search box narrows the shown list
 * by matching the typed text against each order's contact, always starting from the full list the
 * last fetch produced. The fetch task sets orders and adapter, and the search listener reads them.
 * The options menu opens the delivered-orders screen or, after a confirmation dialog, clears the
 * One Store preferences and returns to LoginActivity.
 */
package com.valralio.activities.Deliveryboy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valralio.R;
import com.valralio.activities.LoginActivity;

import app.shop.ui.DeliveryOrderAdapter;
import app.model.OrderItem;
import app.model.UserProfile;
import app.main.ProfileStore;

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

public class DeliveryboyMain extends AppCompatActivity {
    /**
     * Kept so the sign-out dialog's listener can call getSharedPreferences.
     */
    public Context context;
    public TextView usernameView;
    public RecyclerView recyclerView;
    public DeliveryOrderAdapter adapter;
    public ProgressBar progressBar;
    public EditText searchInput;
    /**
     * Full, unfiltered result of the last fetch; the search filter always reads from this list
     * rather than from what is on screen.
     */
    public List<OrderItem> orders;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout emptyLayout;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliveryboy_main);
        context = this;

        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        UserProfile localProfile= ProfileStore.getInstance(this).loadProfile();
        usernameView=findViewById(R.id.tv_username);
        // The greeting uses keyusername from the locally stored profile, read once when the screen
        // is created.
        usernameView.setText("Hello " + localProfile.keyusername);
        recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        progressBar=findViewById(R.id.progressBar);

        emptyLayout = findViewById(R.id.ll_order);
        LinearLayout linearLayout= findViewById(R.id.ll_main);

        swipeRefresh = findViewById(R.id.swifeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DeliveryboyMain.FetchDeliveryOrdersTask ordersTask = new DeliveryboyMain.FetchDeliveryOrdersTask();
                ordersTask.execute("https://store.example/onestore/api/api_get_delivery_order.php");
                // onPreExecute already ran inside execute, so these lines hide the swipe spinner
                // and the progress bar at once while the request is still running.
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);

            }
        });
        // Each load uses a new task object, because an AsyncTask can be executed only once.
        FetchDeliveryOrdersTask ordersTask=new FetchDeliveryOrdersTask();
        ordersTask.execute("https://store.example/onestore/api/api_get_delivery_order.php");
        searchInput=findViewById(R.id.et_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Orders may not be loaded yet
                if (orders == null || adapter == null) {
                    return;
                }
                // Filtering starts from the full list each time, so deleting characters brings
                // back orders that a longer query had hidden.
                List<OrderItem> filteredList=filterOrders(orders,editable.toString());
                adapter.setOrders(filteredList);
            }
        });

    }
    /**
     * Matches the query against contact only, as a case-insensitive substring, keeping the input
     * order and leaving allOrders untouched. An empty query keeps every order, because any string
     * contains the empty string. Example: the query "98" keeps an order whose contact is "+91
     * 98765 43210" and drops one whose contact is "011 2345".
     */
    public final List<OrderItem> filterOrders(List<OrderItem>allOrders,String query){
        query=query.toLowerCase();
        List<OrderItem> filteredOrders=new ArrayList<OrderItem>();
        for(OrderItem order:allOrders){
            if(order.contact.toLowerCase().contains(query)){
                filteredOrders.add(order);
            }
        }
        return filteredOrders;
    }
    public class FetchDeliveryOrdersTask extends AsyncTask<String,String,Integer> {
        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Integer doInBackground(String... strings) {
            try{
                URL url=new URL(strings[0]);
                HttpURLConnection connection= (HttpURLConnection) url.openConnection();
                // Any status other than 200 falls through to return 0, which shows Network Error.
                if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                    InputStream is=connection.getInputStream();
                    BufferedReader br=new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb=new StringBuilder();
                    String temp;
                    while ((temp=br.readLine())!=null){
                        sb.append(temp);
                    }
                    // parseOrders catches JSON errors itself, so a body it cannot read still
                    // reports success and binds an empty list.
                    parseOrders(sb.toString());
                    return 1;
                }
            }catch (Exception e){
                Log.d("DeliveryMain",e.getLocalizedMessage());
            }
            return 0;
        }

        @Override
        public void onPostExecute(Integer integer) {

            progressBar.setVisibility(View.GONE);
            if(integer==1){
                // The adapter is rebuilt from the full list, so text already in the search box is
                // applied again only when it is next edited.
                adapter=new DeliveryOrderAdapter(DeliveryboyMain.this,orders);
                recyclerView.setAdapter(adapter);
            }
            else {
                Toast.makeText(DeliveryboyMain.this, "Network Error",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * This runs on the background thread, so view changes go through runOnUiThread. orders is
     * replaced once parsed, so the search box never filters a list still being filled. Invalid
     * JSON leaves it empty and still counts as success. A missing "result" array leaves the empty
     * view as it was.
     */
    public void parseOrders(String json){
        List<OrderItem> parsed=new ArrayList<OrderItem>();
        try {
            JSONObject jsonObject=new JSONObject(json);
            JSONArray jsonArray=jsonObject.optJSONArray("result");
            if(jsonArray!=null){
                // An empty array shows the empty-state layout and leaves parsed empty.
                if(jsonArray.length() == 0) {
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
                        item.userId = obj.optString("user_id");
                        item.username = obj.optString("username");
                        item.email = obj.optString("email");
                        // contact is the field the search filter matches against; optString gives
                        // an empty string when the key is absent, so filterOrders never meets null
                        // for orders parsed here.
                        item.contact = obj.optString("contact");
                        item.orderId = obj.optString("order_id");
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
                        parsed.add(item);
                    }
                    // Hides the empty-state layout that an earlier empty response may have shown.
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
        orders=parsed;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.options_menu_delivery, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // Opens the delivered-orders screen on top of this one; the item counts as handled
            // even if starting it throws.
            case (R.id.delivered_order):

                try{
                    Intent intent1=new Intent(DeliveryboyMain.this, DeliveredOrder.class);
                    startActivity(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            case (R.id.signout):
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DeliveryboyMain.this);
                    builder.setMessage("Are you sure, you want to logout ?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(DeliveryboyMain.this, LoginActivity.class);
                            // With CLEAR_TOP, a LoginActivity already in the task is brought
                            // forward and the activities above it are removed.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            SharedPreferences sharedPreferences = context.getSharedPreferences("One Store", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Clears every value saved in the One Store preferences file. apply
                            // updates the in-memory copy at once and writes to disk in the
                            // background.
                            editor.clear();
                            editor.apply();
                            startActivity(intent);
                            // finish removes this screen, so Back from the login screen does not
                            // return to it.
                            finish();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            default:
                // Any other item falls back to the default handling.
                return super.onOptionsItemSelected(item);

        }

    }

    @Override
    public void onBackPressed() {
        // Goes through the dispatcher so registered back callbacks run before the activity closes.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like Back; returning true marks the navigation as handled.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }
}
