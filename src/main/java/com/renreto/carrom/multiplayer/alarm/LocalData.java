/*
 * Persists the reminder's hour, minute and an on/off flag in a private preferences file, and holds
 * the message pool the alarm draws from. Every setter commits synchronously through the one editor
 * created in the constructor, so values are on disk before the call returns. With nothing saved,
 * the reminder time reads as 20:00.
 */
package com.renreto.carrom.multiplayer.alarm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

public class LocalData {


    /**
     * AlarmReceiver picks one entry at random per schedule. The array must stay non-empty: an
     * empty one makes the range 0 to -1, and getRandomNumber throws.
     */
    public static String[] messages = new String[]{
            "Hey! Carrom is missing you.",
            "All time favorite Carrom game is missing you, come and play :)"
    };

    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;

    private static final String APP_SHARED_PREFS = "RemindMePref";
    private static final String reminderStatus = "reminderStatus";
    private static final String hour = "hour";
    private static final String min = "min";

    public LocalData(Context context) {
        appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        prefsEditor = appSharedPrefs.edit();
    }

    public boolean getReminderStatus() {
        return appSharedPrefs.getBoolean(reminderStatus, false);
    }

    public int get_hour() {
        return appSharedPrefs.getInt(hour, 20);
    }

    public int get_min() {
        return appSharedPrefs.getInt(min, 0);
    }


    /**
     * Clears every key in this file, including the reminder flag, so every getter falls back to
     * its default.
     */
    public void reset() {
        prefsEditor.clear();
        prefsEditor.commit();
    }


    public void setReminderStatus(boolean status) {
        prefsEditor.putBoolean(reminderStatus, status);
        prefsEditor.commit();
    }

    public void setUpdateWithCurrentTime() {
        Date date = Calendar.getInstance().getTime();
        set_hour(date.getHours());
        set_min(date.getMinutes());
    }

    public void set_hour(int hourOfDay) {
        this.prefsEditor.putInt(hour, hourOfDay);
        this.prefsEditor.commit();
    }

    public void set_min(int minute) {
        this.prefsEditor.putInt(min, minute);
        this.prefsEditor.commit();
    }


    /**
     * Keeps only the hour and minute in the device's default time zone and discards the date.
     */
    public void updateTime(Date nextScheduleTime) {
        set_hour(nextScheduleTime.getHours());
        set_min(nextScheduleTime.getMinutes());
    }
}
