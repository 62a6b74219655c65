package app.main;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;

import com.valralio.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationHelper {
    public Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }
    /**
     * Parses in the device's default time zone. An unparseable string returns 0 instead of
     * throwing; a null string is not caught here.
     */
    public static long parseTimestamp(String timestampStr) {
        // Define the format of the timestamp string
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Parse the timestamp string into a Date object
            Date date = sdf.parse(timestampStr);
            // Convert the Date object to milliseconds since the epoch
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // Return a default value in case of parsing error
            return 0;
        }
    }
    // Returns false when the app's package is in the foreground, true otherwise
    public static boolean isAppInForeground(Context context) {
        // Starts true, so finding no matching foreground process leaves the result true.
        boolean isIn = true;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Above API 20 it checks process importance; older releases look at the top task instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isIn = false;
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isIn = false;
            }
        }
        return isIn;
    }
    /**
     * Posts nothing when content is empty. The image is fetched on the calling thread, so this
     * must not run on the main thread.
     */
    public void showNotification(String title, String content, String date, Intent intent, String imageUrl) {
        // Check if the content is empty
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // CLEAR_TOP with SINGLE_TOP reuses a running instance of the target activity instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so
        // older notifications for an equal intent stop launching it.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,null);
        // Needs a raw resource named notification; playNotificationSound builds the same URI
        // again.
        Uri audioUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + "raw" + "/" + "notification");

        // Load the image from the URL
        Bitmap image = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            // A non-empty URL that fails this check posts no notification at all.
            boolean isValidUrl = imageUrl != null && imageUrl.length() > 4 && Patterns.WEB_URL.matcher(imageUrl).matches();
            if (isValidUrl) {
                try {
                    URL url = new URL(imageUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // An IOException while fetching or undecodable data both leave image null, which
                    // selects the text-only path below.
                    image = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (image != null) {
                    // Use BigPictureStyle for displaying the image
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.setBigContentTitle(title);
                    bigPictureStyle.setSummaryText(Html.fromHtml(content).toString());
                    bigPictureStyle.bigPicture(image);  // Set the bitmap image

                    // Set other properties of the builder
                    builder.setSmallIcon(R.mipmap.ic_launcher);
                    builder.setTicker(title);
                    builder.setWhen(0);
                    builder.setAutoCancel(true);
                    builder.setContentTitle(title); // Set title
                    builder.setContentIntent(resultPendingIntent); // Set intent
                    builder.setSound(audioUri);
                    builder.setStyle(bigPictureStyle); // Apply big picture style

                    // Set the time of the notification
                    builder.setWhen(parseTimestamp(date));
                    builder.setSmallIcon(R.mipmap.ic_launcher);
                    Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    builder.setLargeIcon(largeIcon);
                    builder.setContentText(content);

                    // Build the notification
                    Notification notification = builder.build();
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Id 101 differs from the text-only id 100, so one picture and one text
                    // notification can show together; each replaces the previous one of its kind.
                    notificationManager.notify(101, notification); // Notify with a unique id
                } else {
                    // If the image couldn't be loaded, default to text-only notification
                    int icon = R.mipmap.ic_launcher;
                    postNotification(builder, icon, title, content, date, resultPendingIntent,audioUri);
                }
            }
        }else{
            // If imageUrl is not provided, post a text-only notification
            int icon = R.mipmap.ic_launcher;
            postNotification(builder, icon, title, content,date, resultPendingIntent,audioUri);
            // The extra sound plays only on this no-image path.
            playNotificationSound();
        }
    }

    /**
     * Always posts under id 100. The large icon is decoded from icon, while the small icon ends as
     * the launcher icon whatever icon is passed.
     */
    public final void postNotification(NotificationCompat.Builder builder, int icon, String title, String content, String date, PendingIntent resultPendingIntent, Uri audioUri) {
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        inboxStyle.addLine(content);

        // Set other properties of the builder
        builder.setSmallIcon(icon);
        builder.setTicker(title);
        builder.setWhen(0);
        builder.setAutoCancel(true);
        builder.setContentTitle(title); // Set title
        builder.setContentIntent(resultPendingIntent); // Set intent
        builder.setSound(audioUri);
        builder.setStyle(inboxStyle); // Apply inbox style

        // Set the time of the notification
        builder.setWhen(parseTimestamp(date));
        builder.setSmallIcon(R.mipmap.ic_launcher);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), icon);
        builder.setLargeIcon(largeIcon);
        builder.setContentText(content);

        // Build the notification
        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(100, notification); // Notify with a unique id
    }

    /**
     * Every exception, including a null ringtone for a missing resource, is printed and swallowed.
     */
    public void playNotificationSound() {
        try {
            Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + "raw" + "/" + "notification");
            Ringtone ringtone = RingtoneManager.getRingtone(context, soundUri);
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
