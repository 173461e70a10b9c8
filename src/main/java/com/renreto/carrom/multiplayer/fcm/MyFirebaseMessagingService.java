/*
 * Turns incoming cloud messages into system notifications. onMessageReceived copies the fields of
 * the notification payload into the data map under the keys title, message, img, redirect and
 * action, so both payload kinds take one path. Messages with an "img" go to a WorkManager job
 * (MyWorker), which downloads the picture and calls back into the public showBigImageNotification.
 * Other messages go straight to showNotification. Both builders attach the whole map as JSON under
 * the extra "data" and open either the redirect URI or AndroidLauncher. onNewToken passes
 * refreshed tokens to AndroidUtil.
 */
package com.renreto.carrom.multiplayer.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.renreto.carrom.multiplayer.AndroidLauncher;
import com.renreto.carrom.multiplayer.AndroidUtil;
import com.renreto.carrom.multiplayer.R;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Single source of the small icon, used by both notification builders.
     */
    private static int getNotificationIcon() {

        return R.drawable.not_icon;

    }

    /**
     * Copies every entry into WorkManager Data as strings, so MyWorker can rebuild the same map on
     * its side.
     */
    private void scheduleJob(Map<String, String> map) {

        Data.Builder builder = new Data.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.putString(entry.getKey(), entry.getValue());
        }

        OneTimeWorkRequest notificationWork =
                new OneTimeWorkRequest.Builder(MyWorker.class)
                        .setInputData(builder.build()).build();

        // This no-argument getInstance uses the WorkManager set up at app start instead of one
        // tied to this service's context.
        WorkManager.getInstance().beginWith(notificationWork).enqueue();
    }

    /**
     * Blocking download followed by the bitmap overload. Any exception, or a null bitmap, ends
     * with no notification at all.
     */
    private static void showBigImageNotification(Context context, Map<String, String> data) {
        try {
            String imageUrl = data.get("img");
            // submit().get() blocks until Glide has loaded the image, so this line has to run off
            // the main thread.
            Bitmap bitmap = Glide.with(context).asBitmap().load(imageUrl).submit().get();
            if (bitmap != null) showBigImageNotification(context, bitmap, data);
        } catch (Exception e) {

        }
    }

    public static void showNotification(Context context, Map<String, String> data) {

        // Any "img" key diverts to the picture path and returns. MyWorker removes "img" before it
        // falls back to this method, so the fallback cannot loop back here.
        if (data.containsKey("img")) {
            showBigImageNotification(context, data);
            return;
        }


        Intent intent = new Intent();
        // The full payload travels as one JSON string, so the opened activity can read every
        // field, including ones this method ignores.
        String jsonString = new Gson().toJson(data);
        intent.putExtra("data", jsonString);

        // With "redirect", an implicit ACTION_VIEW opens whatever handles that URI. Without it,
        // the intent explicitly targets AndroidLauncher and brings the existing task forward.
        if (data.containsKey("redirect")) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(data.get("redirect")));
        } else {
            intent.setClass(context, AndroidLauncher.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        }

        // The current time in milliseconds, truncated to int, serves as the id, so each message
        // normally gets its own notification instead of replacing the last one.
        int notificationId = (int) System.currentTimeMillis();

        int sdk = Build.VERSION.SDK_INT;

        // A request code that differs per notification stops FLAG_UPDATE_CURRENT from overwriting
        // the extras of an earlier pending intent. FLAG_IMMUTABLE meets the explicit mutability
        // rule of newer Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The channel id is the app_name string, the same id used for the channel created below on
        // Android 8+.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, context.getResources().getString(R.string.app_name));

        String title = data.get("title");
        String body = data.get("message");

        notificationBuilder.setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setSmallIcon(getNotificationIcon())
                .setTicker(body)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setWhen(0)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body).setBigContentTitle(title));

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26. Creating a channel that already exists
        // does nothing, so repeating this for every message keeps the user's settings.
        if (sdk >= Build.VERSION_CODES.O) {

            notificationBuilder.setChannelId(context.getResources().getString(R.string.app_name));

            NotificationChannel notificationChannel = new NotificationChannel(context.getResources().getString(R.string.app_name), context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(notificationChannel);

        }

        Notification notification = notificationBuilder.build();
        // Auto-cancel removes the notification when it is tapped. The defaults add system sound
        // and vibration on top of the explicit sound.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

        notificationManager.notify(notificationId, notification);
    }


    /**
     * Runs for data messages, and for notification messages while the app is in the foreground.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        Map<String, String> data = remoteMessage.getData();
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // This branch always puts "title", even when the value is null. So the size check below is
        // always true when a notification payload is present.
        if (notification != null) {
            Log.d(TAG, "Message Notification Body: " + notification.getBody());
            data.put("title", notification.getTitle());
            data.put("message", notification.getBody());
            if (notification.getImageUrl() != null)
                data.put("img", notification.getImageUrl().toString());
            if (notification.getLink() != null)
                data.put("redirect", notification.getLink().toString());
            if (notification.getClickAction() != null)
                data.put("action", notification.getClickAction());

        }

        // Check if message contains a data payload.
        if (data.size() > 0) {
            Log.d(TAG, "Message data payload: " + data);
            // A picture needs a blocking download, so it is handed to a background job. Text-only
            // messages are posted right away.
            if (data.containsKey("img")) {
                scheduleJob(data);
            } else showNotification(this, data);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        // Every refreshed token is forwarded, so the stored token follows each rotation.
        AndroidUtil.updateFCMToken(this, token);
    }

    /**
     * Called by MyWorker with the bitmap already downloaded. Any exception while building or
     * posting is caught, and no notification appears.
     */
    public static void showBigImageNotification(Context context, Bitmap bitmap, Map<String, String> data) {
        try {
            Intent intent = new Intent();
            String jsonString = new Gson().toJson(data);
            intent.putExtra("data", jsonString);

            if (data.containsKey("redirect")) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(data.get("redirect")));
            } else {
                intent.setClass(context, AndroidLauncher.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }

            int notificationId = (int) System.currentTimeMillis();

            int sdk = Build.VERSION.SDK_INT;

            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // This builder starts without a channel. The channel id is set below on Android 8+.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);

            String title = data.get("title");
            String body = data.get("message");

            // The summary text shows under the expanded picture. It uses "desc" when present and
            // falls back to the message text.
            if (data.containsKey("desc")) {
                style.setSummaryText(data.get("desc"));
            } else style.setSummaryText(body);

            notificationBuilder.setStyle(style);

            notificationBuilder.setContentTitle(title)
                    .setContentText(body)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(getNotificationIcon())
                    .setTicker(body)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setWhen(0)
                    .setStyle(style);

            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (sdk >= Build.VERSION_CODES.O) {

                notificationBuilder.setChannelId(context.getResources().getString(R.string.app_name));

                NotificationChannel notificationChannel = new NotificationChannel(context.getResources().getString(R.string.app_name), context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);

                notificationManager.createNotificationChannel(notificationChannel);

            }

            Notification notification = notificationBuilder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {

        }
    }
}
