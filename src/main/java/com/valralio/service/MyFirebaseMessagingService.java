/*
 * Receives push messages and hands their data payload to a scheduled job. onMessageReceived does
 * nothing for messages without a data payload. When a notification block is also present and
 * NotificationHelper reports the app is not in the foreground, it broadcasts the body locally
 * under the action "pushNotification" and plays a sound. In every data-bearing case it then passes
 * the data map's text form to scheduleJob. scheduleJob bundles that text under "data" and
 * schedules MyJobService through FirebaseJobDispatcher.
 */
package com.valralio.service;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.google.firebase.messaging.FirebaseMessagingService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.RemoteMessage;
import app.main.NotificationHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e(TAG, "From: " + remoteMessage.getFrom());

        // A message that carries only a notification block and no data is ignored entirely here.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            if(remoteMessage.getNotification() != null){
                Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());

                String messageBody = remoteMessage.getNotification().getBody();

                // The local broadcast and the sound happen only when this check is false. A
                // foreground result sends neither.
                if (!NotificationHelper.isAppInForeground(getApplicationContext())) {
                    Intent pushNotification = new Intent("pushNotification");
                    pushNotification.putExtra("message", messageBody);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                    new NotificationHelper(getApplicationContext()).playNotificationSound();
                }
            }

            try {
                // Any failure while scheduling is logged and the message is dropped, with no
                // retry.
                scheduleJob(remoteMessage.getData().toString());
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }

        }

    }

    /**
     * A new driver and dispatcher are created on every call, and no state is kept between
     * messages.
     */
    public final void scheduleJob(String message) {
        Bundle myExtrasBundle = new Bundle();
        myExtrasBundle.putString("data", message);

        GooglePlayDriver googlePlayDriver = new GooglePlayDriver(this);
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(googlePlayDriver);
        Job.Builder jobBuilder = dispatcher.newJobBuilder();
        // the JobService that will be called
        jobBuilder.setService(MyJobService.class);
        jobBuilder.setExtras(myExtrasBundle);
        // uniquely identifies the job
        jobBuilder.setTag("my-job-tag");
        Job job = jobBuilder.build();

        // mustSchedule throws instead of returning a status code, which is why the caller wraps it
        // in a try block.
        dispatcher.mustSchedule(job);
    }
}
