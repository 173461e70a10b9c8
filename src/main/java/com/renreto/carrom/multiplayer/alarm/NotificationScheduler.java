/*
 * Arms, cancels and displays the app's daily reminder. setReminder first calls cancelReminder,
 * which disables the receiver component and cancels both the alarm and its PendingIntent. It then
 * computes the next occurrence of the given hour and minute, re-enables the receiver and registers
 * an inexact daily wake-up alarm whose broadcast carries the notification bundle. showNotification
 * builds the visible notification with a back stack into the given activity, creating the channel
 * first on Android O and later.
 */
package com.renreto.carrom.multiplayer.alarm;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.renreto.carrom.multiplayer.R;

import java.util.Calendar;

public class NotificationScheduler {

    /**
     * Shared request code for the reminder broadcast. AlarmReceiver uses it with FLAG_NO_CREATE to
     * test whether the alarm is still registered, so cancelReminder, setReminder and AlarmReceiver
     * must all use the same code.
     */
    public final static int DAILY_REMINDER_REQUEST_CODE = 100;
    public final static String TAG = "NotificationScheduler";

    public static void cancelReminder(Context context, Class<?> cls, String action) {
        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();

        // While disabled, the component receives no broadcasts until setReminder enables it again.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        Intent updateServiceIntent = new Intent(context, cls);
        if (action != null) updateServiceIntent.setAction(action);
        // For cancel to find it, this PendingIntent must match the one setReminder created: same
        // component, request code and action. Extras take no part in matching.
        PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, updateServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Cancel alarms
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingUpdateIntent);
        // Cancelling the PendingIntent itself, not just the alarm, makes later FLAG_NO_CREATE
        // lookups return null.
        pendingUpdateIntent.cancel();
        Log.d(AlarmReceiver.TAG, context.getPackageName() + " Previous notification canceled");
    }

    public static void setReminder(Context context, Class<?> cls, String action, int hour, int min, Bundle notificationData) {

        Calendar now = Calendar.getInstance();

        Calendar nextNotification = Calendar.getInstance();
        nextNotification.set(Calendar.HOUR_OF_DAY, hour);
        nextNotification.set(Calendar.MINUTE, min);
        nextNotification.set(Calendar.SECOND, 0);

        // Cancelling must come before the receiver is enabled below, because cancelReminder
        // disables it. Reversing the order would leave the receiver disabled.
        cancelReminder(context, cls, action);
        // A time already past today moves to tomorrow. At 21:30, a request for 20:00 becomes 20:00
        // the next day, while a request for 22:00 stays today.
        if (nextNotification.before(now)) {
            nextNotification.add(Calendar.DAY_OF_MONTH, 1);
            Log.d(AlarmReceiver.TAG, "Notification schedule for next day");
        }

        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        Intent updateServiceIntent = new Intent(context, cls);
        if (notificationData != null)
            updateServiceIntent.putExtra("data", notificationData);
        if (action != null) updateServiceIntent.setAction(action);
        PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, updateServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Inexact repeating lets the system shift delivery to batch alarms. RTC_WAKEUP wakes the
        // device at the wall-clock time, and the alarm then repeats about every 24 hours.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, nextNotification.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingUpdateIntent);

        Log.d(AlarmReceiver.TAG, "Notification schedule at " + nextNotification.getTime());


    }

    public static void showNotification(Context context, Class<?> cls, String title, String content, int icon) {


        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent notifyIntent = new Intent(context, cls);

        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(cls);
        stackBuilder.addNextIntent(notifyIntent);
        // The fixed id 100 serves as both the PendingIntent request code and the notify id, so
        // each new reminder replaces the previous one rather than stacking.
        int notificationId = 100;

        int flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;

        PendingIntent intent = stackBuilder.getPendingIntent(notificationId, flag);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context);


        notification.setContentTitle(title);
        notification.setContentText(content);
        notification.setAutoCancel(true);
        notification.setSound(notificationSound);
        notification.setSmallIcon(icon);
        notification.setContentIntent(intent);


        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Android O and later drop notifications whose channel does not exist, so the channel is
        // created before notify. Creating a channel whose id already exists leaves the user's
        // settings for it in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification.setChannelId(context.getResources().getString(R.string.default_notification_channel_id));
            NotificationChannel channel = new NotificationChannel(context.getResources().getString(R.string.default_notification_channel_id), context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);

            manager.createNotificationChannel(channel);
        }
        manager.notify(notificationId, notification.build());

    }
}
