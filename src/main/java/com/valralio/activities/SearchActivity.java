/*
 * Downloads the full item list from one fixed URL on a background task, turns the JSON into Item
 * objects and shows them in a two-column grid. A bottom sheet of category checkboxes, opened and
 * closed by the floating button, narrows the shown list. The list is matched by a case-insensitive
 * substring test on each item's category. The items field is written by parseItems on the
 * background thread and read by the filter on the main thread. The adapter only exists after a
 * load succeeds, so filtering before then does nothing. A swipe-to-refresh starts a fresh load
 * task.
 */
package com.valralio.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valralio.R;

import app.shop.ui.SearchAdapter;
import app.model.Item;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    // List
    public List<Item> items;

    // Vars
    public RecyclerView recyclerView;
    /**
     * Pull-to-refresh container; its listener starts a new ItemLoadTask each time.
     */
    public SwipeRefreshLayout swipeRefresh;
    public ProgressBar progressBar;

    // Bottom Sheet Layout
    public RelativeLayout bottomSheetLayout;
    /**
     * Toggles the filter sheet between expanded and hidden.
     */
    public FloatingActionButton fab;
    /**
     * Controls the filter sheet's position; hidden at start.
     */
    public BottomSheetBehavior bottomSheetBehavior;

    // Adapter
    public SearchAdapter adapter;

    // Check Box
    public CheckBox immunityCheckBox, healthKitCheckBox, medicineCheckBox, vegetableCheckBox, covidCheckBox, fruitCheckBox;
    /**
     * The checkboxes are read only when this button is tapped, not as they change.
     */
    public Button applyFilterButton;

    @Override
    public void onBackPressed() {
        // Hand the back press to the activity's back-press dispatcher
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow goes through the same dispatcher as the back key, so both leave the screen
        // the same way.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Back Button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Initialize Views
        immunityCheckBox = findViewById(R.id.immunity);
        healthKitCheckBox = findViewById(R.id.health_kit);
        medicineCheckBox = findViewById(R.id.medicine);
        vegetableCheckBox = findViewById(R.id.vegatable);
        covidCheckBox = findViewById(R.id.covid_essential);
        fruitCheckBox = findViewById(R.id.fruite);

        applyFilterButton = findViewById(R.id.btn_apply_filter);


        // Bottom Sheet Layout
        bottomSheetLayout = findViewById(R.id.bottom_sheet);

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        // The sheet starts hidden, so the filters are reached only through the floating button.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        // Both callbacks are empty, so state changes and sliding have no side effects here.
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        fab = findViewById(R.id.fab_search);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than expanded, including collapsed or mid-drag, leads to
                // expanded. So a collapsed sheet opens fully rather than hiding.
                if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }
        });


        applyFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Item> filterItems;
                // Nothing to filter until the first load has succeeded
                if (adapter == null) {
                    return;
                }

                // Only the first checked box in this order is applied. For example, with both
                // medicine and fruit checked, only items whose category contains "MEDICINE" are
                // shown.
                if (immunityCheckBox.isChecked()) {
                    filterItems = filterItems(items, "Immunity Boosters");
                    adapter.setItems(filterItems);
                } else if (healthKitCheckBox.isChecked()) {
                    filterItems = filterItems(items, "health-kit");
                    adapter.setItems(filterItems);
                } else if (medicineCheckBox.isChecked()) {
                    filterItems = filterItems(items, "medicine");
                    adapter.setItems(filterItems);
                } else if (vegetableCheckBox.isChecked()) {
                    filterItems = filterItems(items, "Vegetables");
                    adapter.setItems(filterItems);
                } else if (covidCheckBox.isChecked()) {
                    filterItems = filterItems(items, "Covid");
                    adapter.setItems(filterItems);
                } else if (fruitCheckBox.isChecked()) {
                    filterItems = filterItems(items, "Fruits");
                    adapter.setItems(filterItems);
                } else {
                    // No filter selected: show every item again
                    adapter.items = new ArrayList<>();
                    // The adapter gets a new list holding every loaded item, not the items
                    // reference itself, and is then told the whole data set changed.
                    adapter.items.addAll(items);
                    adapter.notifyDataSetChanged();
                }

            }
        });

        // RecyclerView
        recyclerView = findViewById(R.id.recyclerView);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // ProgressBar
        progressBar = findViewById(R.id.progressBar);


        // Swipe Refresh Layout Refresh
        swipeRefresh = findViewById(R.id.swifeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // execute runs onPreExecute before it returns, so the progress bar shown there is
                // hidden again by the next two lines while the download still runs. onPostExecute
                // hides it once more when the load ends.
                new ItemLoadTask()
                        .execute(new String[]{"https://store.example/onestore/api/api_get_item.php"});

                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);

            }
        });


        // First load on screen creation; the grid stays empty until onPostExecute sets an adapter.
        new ItemLoadTask()
                .execute(new String[]{"https://store.example/onestore/api/api_get_item.php"});

    }


    /**
     * Keeps input order and returns a new list; an empty input gives an empty result. Example:
     * "health-kit" becomes "HEALTH-KIT", and an item with category "Health-Kit Combo" upper-cases
     * to "HEALTH-KIT COMBO", which contains it, so the item is kept.
     */
    public final List<Item> filterItems(List<Item> itemList, String categoryCollection) {

        String categoryToUpperCase = categoryCollection.toUpperCase();

        List<Item> filteredList = new ArrayList<>();

        for (Item item : itemList) {

            if (item.categoryName.toUpperCase().contains(categoryToUpperCase)) {
                filteredList.add(item);
            }

        }

        return filteredList;
    }


    /**
     * Called from doInBackground, so this runs off the main thread and must not touch views. items
     * is replaced with a fresh list once parsing ends, so the filter on the main thread never sees
     * a list being filled; on a JSON error it keeps whatever was added before the failure.
     */
    public void parseItems(String jsonResult) {
        List<Item> parsed = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            // optJSONArray gives null when "result" is missing or not an array. The length call
            // then throws a NullPointerException, not a JSONException, so it reaches the catch in
            // doInBackground and items is not reassigned.
            JSONArray jsonArray = jsonObject.optJSONArray("result");

            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object entry gives null here, and the next line's optString then fails the
                // same way as a missing array.
                JSONObject obj = jsonArray.optJSONObject(i);
                Item item = new Item();

                // optString returns an empty string for missing keys, so absent fields become ""
                // rather than null.
                item.itemId = obj.optString("item_id");
                item.categoryName = obj.optString("category_name");
                item.itemCode = obj.optString("item_code");
                item.itemName = obj.optString("item_name");
                item.itemType = obj.optString("item_type");
                item.itemImage = obj.optString("item_image");
                item.itemTag = obj.optString("item_tag");
                item.itemManufacturer = obj.optString("item_manufacturer");
                item.itemPrice = obj.optString("item_price");
                item.itemDiscount = obj.optString("item_discount");
                item.itemTotalTax = obj.optString("item_total_tax");
                item.itemShippingCharge = obj.optString("item_shipping_charge");
                item.itemDisclaimer = obj.optString("item_disclaimer");
                item.itemKeyBenefits = obj.optString("item_key_benifits");
                item.itemOtherInformation = obj.optString("item_other_information");
                // optInt yields 0 when the stock value is missing or not numeric.
                item.itemStock = obj.optInt("item_stock");

                parsed.add(item);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        items = parsed;
    }


    /**
     * The first argument is the URL. The result is 1 on success and 0 otherwise.
     */
    public class ItemLoadTask extends AsyncTask<String, Void, Integer> {

        @Override
        public void onPreExecute() {
            // Runs on the main thread before doInBackground starts.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Integer doInBackground(String... urls) {
            // Stays 0 unless the whole body was read and parsed without an exception.
            Integer result = 0;
            try {
                URL url = new URL(urls[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Any non-200 status leaves the result at 0 without reading the body.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    StringBuilder buf = new StringBuilder();
                    // readLine drops line breaks, so the lines are joined with no separators; JSON
                    // parsing does not depend on them.
                    while ((line = reader.readLine()) != null) {
                        buf.append(line);
                    }
                    parseItems(buf.toString());
                    result = 1;
                }
            } catch (Exception e) {
                // Every failure (bad URL, I/O, or a parse exception other than JSONException) ends
                // here and returns 0, which shows the network toast.
                Log.d("SearchActivity", e.getLocalizedMessage());
            }

            return result;
        }

        @Override
        public void onPostExecute(Integer result) {
            progressBar.setVisibility(View.GONE);
            // Each successful load builds a new adapter over the full list, so a refresh shows
            // every item again even if filter boxes are still checked.
            if (result == 1) {

                adapter = new SearchAdapter(SearchActivity.this, items);
                recyclerView.setAdapter(adapter);
            } else {
                // Shown for a non-200 status or any exception in doInBackground.
                Toast.makeText(SearchActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
