/*
 * Shows the signed-in user's notifications in a scrolling list fetched from the server. initViews
 * reads the user's key id from ProfileStore, wires the views and starts a LoadNotificationsTask,
 * and each pull-to-refresh starts another task. The task downloads the reply on a worker thread
 * and calls parseNotifications, which rebuilds the notifications field and posts the empty-view
 * change through runOnUiThread. onPostExecute then runs on the main thread and either binds a new
 * NotificationAdapter to that list or shows a toast.
 */
package com.valralio.activities;

import android.content.Context;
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

import app.main.NetworkErrorActivity;
import app.main.ProfileStore;
import app.model.ClientRecord;
import app.shop.ui.NotificationAdapter;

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

public class NotificationActivity extends NetworkErrorActivity {

    public RecyclerView recyclerView;
    public NotificationAdapter adapter;
    public LinearLayout emptyLayout;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressBar progressBar;
    /**
     * Replaced by parseNotifications on the worker thread and read by onPostExecute, which
     * AsyncTask runs only after doInBackground has returned.
     */
    public List<ClientRecord> notifications;
    /**
     * Set to this in onCreate before initViews runs, because initViews passes it to ProfileStore
     * and onPostExecute uses it for the toast.
     */
    public Context context;

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    public void initViews() {
        // Read once and captured by the refresh listener, so every refresh asks for the same user
        // id as the first load.
        final int userId = ProfileStore.getInstance(context).loadProfile().keyid;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        progressBar = findViewById(R.id.progress_bar);
        swipeRefresh = findViewById(R.id.swifeRefresh);
        emptyLayout = findViewById(R.id.ll_empty);
        LinearLayout contentLayout = findViewById(R.id.ll_main);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // A new task instance is made for each refresh because an AsyncTask can be
                // executed only once; the builder yields the same request text as the first load.
                new LoadNotificationsTask().execute(new String[]{StringUtils.createBuilder("https://shop-api.example/onestore/api/app_get_notification.php?user_id=").append(userId).toString()});
                // Both indicators are cleared as soon as the task starts, not when it ends.
                // execute has already run onPreExecute synchronously, so the next line hides the
                // bar that onPreExecute just showed.
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        });
        new LoadNotificationsTask().execute(new String[]{StringUtils.buildUrl("https://shop-api.example/onestore/api/app_get_notification.php?user_id=", userId)});
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        context = this;
        initViews();
    }

    /**
     * Called from doInBackground, so it runs off the main thread and touches views only through
     * runOnUiThread. If the reply has no "result" array, the list stays empty, the empty view is
     * left as it was, and the task still returns 1.
     */
    public void parseNotifications(String response) {
        try {
            // A fresh list on every parse, so a refresh replaces the earlier results instead of
            // appending to them.
            notifications = new ArrayList<>();
            JSONArray resultArray = new JSONObject(response).optJSONArray("result");
            if (resultArray != null) {
                Runnable runnable;
                if (resultArray.length() == 0) {
                    runnable = new Runnable() {
                        public void run() {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    };
                } else {
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject object = resultArray.optJSONObject(i);
                        ClientRecord notification = new ClientRecord();
                        // optString gives "" for a missing key, so these fields are never null.
                        // For example, {"title":"Sale"} yields a record with title "Sale" and
                        // empty message and photo.
                        notification.title = object.optString("title");
                        notification.message = object.optString("message");
                        notification.photo = object.optString("photo");
                        notifications.add(notification);
                    }
                    runnable = new Runnable() {
                        public void run() {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    };
                }
                // Posted to the main thread because views may only be changed there, and this code
                // runs on the task's worker thread.
                runOnUiThread(runnable);
            }
        } catch (JSONException e) {
            // A malformed reply fails the load: the task returns 0
            throw new IllegalStateException(e);
        }
    }

    public class LoadNotificationsTask extends AsyncTask<String, Void, Integer> {
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Returns 1 when the list was loaded, 0 otherwise
        public Integer doInBackground(String... urls) {
            Integer result = 0;
            try {
                // Only HTTP 200 counts as success. Any other code skips parsing, returns 0 and
                // leads to the "Network Error" toast.
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    // Lines are joined without separators, which is enough for the JSON parser
                    // because line breaks in JSON are only whitespace.
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        }
                        sb.append(line);
                    }
                    // Parsing finishes before 1 is returned, so notifications is complete by the
                    // time onPostExecute reads it.
                    parseNotifications(sb.toString());
                    return 1;
                }
            } catch (Exception e) {
                Log.d("Notification", e.getLocalizedMessage());
            }
            return result;
        }

        public void onPostExecute(Integer result) {
            progressBar.setVisibility(View.GONE);
            if (result.intValue() == 1) {
                // Each successful load builds a new adapter over the freshly parsed list rather
                // than updating the old one.
                adapter = new NotificationAdapter(NotificationActivity.this, notifications);
                recyclerView.setAdapter(adapter);
                return;
            }
            Toast.makeText(context, "Network Error", Toast.LENGTH_LONG).show();
        }
    }
}
