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
    public List<ClientRecord> notifications;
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
        final int userId = ProfileStore.getInstance(context).loadProfile().keyid;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swifeRefresh);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.ll_main);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                new LoadNotificationsTask().execute(new String[]{StringUtils.createBuilder("https://shop-api.example/onestore/api/app_get_notification.php?user_id=").append(userId).toString()});
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        });
        new LoadNotificationsTask().execute(new String[]{StringUtils.buildUrl("https://shop-api.example/onestore/api/app_get_notification.php?user_id=", userId)});
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_notification);
        context = this;
        initViews();
    }

    public void parseNotifications(String str) {
        try {
            notifications = new ArrayList();
            JSONArray optJSONArray = new JSONObject(str).optJSONArray("result");
            if (optJSONArray != null) {
                Runnable runnable;
                if (optJSONArray.length() == 0) {
                    runnable = new Runnable() {
                        public void run() {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    };
                } else {
                    for (int i = 0; i < optJSONArray.length(); i++) {
                        JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                        ClientRecord client = new ClientRecord();
                        client.title = optJSONObject.optString("title");
                        client.url = optJSONObject.optString("message");
                        client.description = optJSONObject.optString("photo");
                        notifications.add(client);
                    }
                    runnable = new Runnable() {
                        public void run() {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    };
                }
                runOnUiThread(runnable);
            }
        } catch (JSONException e) {
            // A malformed reply fails the load: the task returns 0
            throw new IllegalStateException(e);
        }
    }

    public class LoadNotificationsTask extends AsyncTask {
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Returns 1 when the list was loaded, 0 otherwise
        public Object doInBackground(Object[] objArr) {
            String[] urls = (String[]) objArr;
            Integer num = 0;
            try {
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(urls[0]).openConnection();
                if (httpURLConnection.getResponseCode() == 200) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        sb.append(readLine);
                    }
                    parseNotifications(sb.toString());
                    return 1;
                }
            } catch (Exception e) {
                Log.d("Notification", e.getLocalizedMessage());
            }
            return num;
        }

        public void onPostExecute(Object obj) {
            progressBar.setVisibility(View.GONE);
            if (((Integer) obj).intValue() == 1) {
                adapter = new NotificationAdapter(NotificationActivity.this, notifications);
                recyclerView.setAdapter(adapter);
                return;
            }
            Toast.makeText(context, "Network Error", Toast.LENGTH_LONG).show();
        }
    }
}
