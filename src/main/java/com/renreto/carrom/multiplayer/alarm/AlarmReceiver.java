/*
 * Posts the reminder notification when the alarm fires and keeps that alarm armed.
 * scheduleNotification stores the chosen hour and minute in LocalData, picks a random message and
 * passes both to NotificationScheduler.setReminder, which sets up a daily repeating broadcast back
 * to this receiver. onReceive shows the notification from the delivered bundle. It then re-arms
 * the alarm at RenreToLib's best time only if no matching broadcast PendingIntent is still
 * registered.
 */
package com.renreto.carrom.multiplayer.alarm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renreto.carrom.multiplayer.AndroidLauncher;
import com.renreto.carrom.multiplayer.R;

import java.util.Date;
import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {
    static String TAG = "AlarmReceiver";

    /**
     * Returns a uniform value in the inclusive range: for 0 and 1, nextInt(2) yields 0 or 1. Equal
     * bounds skip Random entirely.
     */
    private static int getRandomNumber(int min, int max) {
        if (min == max) {
            return min;
        }
        if (min > max) {
            throw new IllegalArgumentException("max must be greater than min");
        }
        Random r = new Random();
        return r.nextInt(max - min + 1) + min;
    }

    public static void scheduleNotification(Context context, Date nextScheduleTime) {
        LocalData localData = new LocalData(context);
        localData.updateTime(nextScheduleTime);
        Bundle data = new Bundle();
        data.putString("msg", LocalData.messages[getRandomNumber(0, LocalData.messages.length - 1)]);
        data.putString("title", context.getString(R.string.app_name));
        // Only the hour and minute reach setReminder, read back from LocalData after updateTime.
        // The calendar date of nextScheduleTime is dropped, and setReminder picks today or
        // tomorrow.
        NotificationScheduler.setReminder(context, AlarmReceiver.class, null, localData.get_hour(), localData.get_min(), data);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: " + context.getPackageName() + "  " + intent.getAction());
        Bundle data = intent.getBundleExtra("data");
        // Top-level extras are merged in, so title and msg are found whether they were sent inside
        // the data bundle or directly on the intent.
        if (intent.getExtras() != null && intent.getExtras().size() > 0) {
            if (data == null) {
                data = new Bundle();
            }
            data.putAll(intent.getExtras());
        }
        if (data != null) {
            NotificationScheduler.showNotification(context, AndroidLauncher.class,
                    data.getString("title"),
                    data.getString("msg"),
                    R.mipmap.ic_launcher);
        }
        // FLAG_NO_CREATE returns null instead of creating an intent. Intent matching ignores
        // extras, so the alarm that setReminder set with no action still counts here.
        boolean alarmUp = (PendingIntent.getBroadcast(context, NotificationScheduler.DAILY_REMINDER_REQUEST_CODE,
                new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null);
        if (!alarmUp) {
            Date nextNotificationTime = RenreToLib.getBestTimeForApp(context);
            Log.d(TAG, "onReceive: " + context.getPackageName() + "   Best time calculated is " + nextNotificationTime);
            scheduleNotification(context, nextNotificationTime);

        } else {
            Log.d(TAG, "onReceive: " + context.getPackageName() + "  Alarm already setted.");
        }

    }


}
