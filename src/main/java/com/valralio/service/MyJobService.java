/*
 * Runs the job MyJobService scheduled: parses the "data" string from the job extras as JSON and
 * turns it into a local broadcast or a system notification. handleNotification expects an object
 * whose nested "data" object holds title, message, is_background, image, timestamp and payload.
 * Each field is read with a throwing getter, so one missing key logs an error and abandons the
 * whole message. All work is synchronous, and onStartJob returns false, so the job is complete
 * when it returns.
 */
package com.valralio.service;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.valralio.activities.MainActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import app.main.NotificationHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJobService extends JobService {

    public NotificationHelper notificationHelper;

    @Override
    public boolean onStartJob(JobParameters job) {
        Log.d("MyJobService", "Performing long running task in scheduled job");

        try {
            final String dataStr = job.getExtras().getString("data");
            // A null or non-JSON string throws here and is logged below, and nothing is retried.
            JSONObject data = new JSONObject(dataStr);
            handleNotification(data);
        } catch (Exception e) {
            Log.e("MyJobService", "Exception: " + e.getMessage());
        }

        // Returning false tells the dispatcher no work continues on another thread.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Returning false means a stopped job is not rescheduled.
        return false;
    }

    public final void handleNotification(JSONObject json) {
        Log.e("MyJobService", "push json: " + json.toString());

        try {
            // The expected shape is
            // {"data":{"title":"T","message":"M","is_background":false,"image":"","timestamp":"t","payload":{}}}.
            JSONObject data = json.getJSONObject("data");
            String title = data.getString("title");
            String message = data.getString("message");
            // org.json getBoolean accepts true or false, or the strings "true" or "false"; any
            // other value throws.
            boolean isBackground = data.getBoolean("is_background");
            String imageUrl = data.getString("image");
            String timestamp = data.getString("timestamp");
            JSONObject payload = data.getJSONObject("payload");

            Log.e("MyJobService", "title: " + title);
            Log.e("MyJobService", "message: " + message);
            Log.e("MyJobService", "isBackground: " + isBackground);
            Log.e("MyJobService", "payload: " + payload.toString());
            Log.e("MyJobService", "imageUrl: " + imageUrl);
            Log.e("MyJobService", "timestamp: " + timestamp);

            // This branch matches MyFirebaseMessagingService: a local "pushNotification" broadcast
            // plus a sound, with no system notification.
            if (!NotificationHelper.isAppInForeground(getApplicationContext())) {
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", message);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                new NotificationHelper(getApplicationContext()).playNotificationSound();
            } else {

                // Tapping the notification opens MainActivity with the message text as an extra.
                Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
                resultIntent.putExtra("message", message);

                // check for image attachment
                if (TextUtils.isEmpty(imageUrl)) {
                    notificationHelper = new NotificationHelper(getApplicationContext());
                    // NEW_TASK with CLEAR_TASK clears any existing task, so MainActivity starts as
                    // the root of a fresh task.
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    notificationHelper.showNotification(title, message, timestamp, resultIntent, null);
                } else {
                    // image is present, show notification with image
                    notificationHelper = new NotificationHelper(getApplicationContext());
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    notificationHelper.showNotification(title, message, timestamp, resultIntent, imageUrl);
                }
            }
        } catch (JSONException e) {
            // JSON errors are logged apart from other exceptions. In either case no broadcast or
            // notification is produced.
            Log.e("MyJobService", "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e("MyJobService", "Exception: " + e.getMessage());
        }
    }
}
