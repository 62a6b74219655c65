package com.valralio.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.firebase.jobdispatcher.GooglePlayReceiver;
import com.google.firebase.messaging.FirebaseMessagingService;

import d.d.a.g_2;
import d.d.a.l;
import d.d.a.y;
import d.f.b.v.b_2;
import app.main.NotificationHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    @Override
    public void a(b_2 remoteMessage) {

        Log.e(TAG, "From: " + remoteMessage.b_4.getString("from"));

        if (remoteMessage.e().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.e().toString());

            if(remoteMessage.f() != null){
                Log.e(TAG, "Notification Body: " + remoteMessage.f().a);

                String messageBody = remoteMessage.f().a;

                if (!NotificationHelper.isAppInForeground(getApplicationContext())) {
                    Intent pushNotification = new Intent("pushNotification");
                    pushNotification.putExtra("message", messageBody);
                    b.p.a.a_2.a(this).a(pushNotification);
                    new NotificationHelper(getApplicationContext()).playNotificationSound();
                }
            }

            try {
                scheduleJob(remoteMessage.e().toString());
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }

        }

    }

    public final void scheduleJob(String message) {
        Bundle myExtrasBundle = new Bundle();
        myExtrasBundle.putString("data", message);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(), 0);

        g_2 googlePlayDriver = new g_2();
        d.d.a.b_2 driverContext = new d.d.a.b_2(this);
        y scheduleSettings = new y(driverContext);
        l.b_2 jobBuilder = new l.b_2(scheduleSettings);
        // the JobService that will be called
        jobBuilder.b = MyJobService.class.getName();
        jobBuilder.c = myExtrasBundle;
        // uniquely identifies the job
        jobBuilder.d_5 = "my-job-tag";
        l job = jobBuilder.j();

        GooglePlayReceiver.a(job);

        Intent sConfigIntent = new Intent("com.google.android.gms.gcm.ACTION_SCHEDULE");
        sConfigIntent.setPackage("com.google.android.gms");
        sConfigIntent.putExtra("scheduler_action", "SCHEDULE_TASK");
        sConfigIntent.putExtra("app", pendingIntent);
        int CALLER_ID_SELF = 8;
        sConfigIntent.putExtra("source", CALLER_ID_SELF);
        int SOURCE_VERSION_2 = 1;
        sConfigIntent.putExtra("source_version", SOURCE_VERSION_2);

        Bundle jobBundle = sConfigIntent.getExtras();
        googlePlayDriver.a(job, jobBundle);

        sConfigIntent.putExtras(jobBundle);

        sendBroadcast(sConfigIntent);
    }
}
