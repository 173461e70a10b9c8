/*
 * Tracks when the app is opened and derives a reminder time from that history. The first
 * getInstance call records the current minute as a session in a JSON array kept in preferences,
 * capped at ten entries, and starts OnClearFromRecentService. getBestTimeForApp counts the stored
 * timestamps by hour of day and returns a time at the most frequent hour. onStop, AlarmReceiver
 * and the service pass that time to AlarmReceiver.scheduleNotification. The class also gates the
 * consent dialog on a saved acceptance flag and offers helpers for sorting JSON arrays.
 */
package com.renreto.carrom.multiplayer.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;

public class RenreToLib {
    private static final String SESSION_CREATED = "SESSION_CREATED";
    private static final String USER_TRACK_DATA = "user_track_data";
    /**
     * Cap on stored sessions: when the array is full, the oldest entry is dropped before the new
     * one is added.
     */
    private final static int MAX_SESSION = 10;
    private static RenreToLib instance;
    /**
     * Session timestamps are stored at minute resolution in 12-hour form with an AM/PM marker.
     * Using Locale.US for both formatting and parsing keeps that marker consistent.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
    private final SharedPreferences pref;

    private RenreToLib(Context context) {
        pref = context.getSharedPreferences(USER_TRACK_DATA, 0);
        updateCurrentSession(context);
        Intent intent = new Intent(context, OnClearFromRecentService.class);
        context.startService(intent);

    }

    private boolean contains(JSONArray array, String s) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optString(i).equals(s))
                return true;
        }
        return false;
    }

    public static Date getBestTimeForApp(Context context) {
        Date nextNotificationTime = new Date();
        ArrayList<String> all = new ArrayList<>();
        JSONArray sessionData = getSessionData(context);
        for (int i = 0; i < sessionData.length(); i++) {
            try {
                // A new formatter is created per entry because its pattern is switched to 24-hour
                // HH:mm after parsing; a shared one would fail on the next entry.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                Date d = sdf.parse(sessionData.optString(i));
                sdf.applyPattern("HH:mm");
                all.add(sdf.format(d));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }


        // Example: sessions at 08:15 PM, 08:40 PM and 09:05 AM become 20:15, 20:40 and 09:05.
        // These count as hour 20 twice and 09 once, so the result is 20:00 today. Equal counts
        // follow HashMap iteration order, so the winner of a tie is not fixed. With no parseable
        // sessions, the current time is returned unchanged.
        if (all.size() > 0) {
            Map<String, Integer> frequency = getFrequency(all);
            frequency = sortByComparator(frequency, false);
            // The most frequent session hour comes first
            for (String t:frequency.keySet()){
                nextNotificationTime.setHours(Integer.parseInt(t));
                nextNotificationTime.setMinutes(0);
                break;
            }

        }

        return nextNotificationTime;
    }

    private String getCurrentTime() {
        String currentTime = null;
        try {

            currentTime = sdf.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentTime;
    }

    /**
     * Keys are the first two characters of each HH:mm string, the zero-padded hour, so minutes are
     * ignored.
     */
    private static HashMap<String, Integer> getFrequency(ArrayList<String> times) {
        HashMap<String, Integer> hashMap = new HashMap<>();
        for (String s : times) {
            String hour = s.substring(0, 2);
            if (hashMap.containsKey(hour)) {
                hashMap.put(hour, hashMap.get(hour) + 1);
            } else {
                hashMap.put(hour, 1);
            }
        }

        return hashMap;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance, which means only one
     * session is recorded and one service start is issued.
     */
    public synchronized static RenreToLib getInstance(Context context) {

        if (instance == null) {
            instance = new RenreToLib(context);
        }
        return instance;
    }

    /**
     * Reads the stored array afresh on each call. Missing data gives an empty array, and
     * unparseable data is logged and also gives an empty array.
     */
    private static JSONArray getSessionData(Context context) {
        JSONArray array = new JSONArray();
        try {
            SharedPreferences pref = context.getSharedPreferences(USER_TRACK_DATA, 0);
            array = new JSONArray(pref.getString(SESSION_CREATED, "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Returns whether the dialog was shown. It is skipped only when not forced and the dialog's
     * accept button has saved consent_accepted.
     */
    public static boolean showConsentForm(Context context, boolean forceShow, String title, String msg) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!(forceShow) && prefs.getBoolean("consent_accepted", false)) {
            return false;
        } else {
            new ConsentDialog(context, title, msg).show();
            return true;
        }
    }

    /**
     * Copies the elements, sorts them with the raw comparator and returns a new array, leaving the
     * input untouched. The comparator must accept whatever element types the array holds.
     */
    public static JSONArray sort(JSONArray array, Comparator cmp) {
        List<Object> jsons = new ArrayList<Object>(array.length());
        for (int i = 0; i < array.length(); i++) {
            jsons.add(array.opt(i));
        }
        Collections.sort(jsons, cmp);
        JSONArray temp = new JSONArray();
        for (Object json : jsons) {
            temp.put(json);
        }
        return temp;
    }

    public static ArrayList sortAsList(JSONArray array, Comparator cmp) {
        ArrayList<Object> jsons = new ArrayList<Object>(array.length());
        for (int i = 0; i < array.length(); i++) {
            jsons.add(array.opt(i));
        }
        Collections.sort(jsons, cmp);
        return jsons;
    }

    /**
     * Stable sort by count, so entries with equal counts keep their input order, which the
     * LinkedHashMap then preserves.
     */
    private static Map<String, Integer> sortByComparator(Map<String, Integer> unsortedMap, final boolean ascending) {
        List<Entry<String, Integer>> list = new LinkedList<Entry<String, Integer>>(unsortedMap.entrySet());
        // Sorting the list based on values
        Collections.sort(list, new Comparator<Entry<String, Integer>>() {
            public int compare(Entry<String, Integer> o1,
                               Entry<String, Integer> o2) {
                if (ascending) {
                    return o1.getValue().compareTo(o2.getValue());
                } else {
                    return o2.getValue().compareTo(o1.getValue());

                }
            }
        });
        Map<String, Integer> sortedMap = new LinkedHashMap<String, Integer>();
        for (Entry<String, Integer> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        return sortedMap;
    }

    private void updateCurrentSession(Context context) {
        try {

            JSONArray array = getSessionData(context);

            String currentTime = getCurrentTime();
            if (array.length() == 0)
                array.put(currentTime);
            else {
                // Duplicate timestamps are skipped, so two launches within the same minute count
                // as one session.
                if (!contains(array, currentTime)) {
                    if (array.length() >= MAX_SESSION) {
                        array.remove(0);
                    }
                    array.put(currentTime);
                }
            }
            // apply writes asynchronously. Any exception in this method is swallowed, and no
            // session is recorded in that case.
            pref.edit().putString(SESSION_CREATED, array.toString()).apply();
        } catch (Exception e) {

        }


    }

    public String getLastSessionStartTime(Context context) {
        String lastSessionStartTime = null;
        try {
            JSONArray array = getSessionData(context);

            if (array.length() > 0) {
                // The current session is normally the last entry, so the previous one is second to
                // last. With a single entry, that entry is returned; with none, the result is
                // null.
                if (array.length() > 1)
                    lastSessionStartTime = array.optString(array.length() - 2);
                else
                    lastSessionStartTime = array.optString(array.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lastSessionStartTime;
    }

    public String getSessionStartTime(Context context) {
        String sessionStartTime = null;
        try {
            JSONArray array = getSessionData(context);

            if (array.length() > 0) {
                sessionStartTime = array.optString(array.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sessionStartTime;
    }

    public void onStop(Activity activity) {
        Date nextNotificationTime = getBestTimeForApp(activity);
        if (nextNotificationTime != null) {
            AlarmReceiver.scheduleNotification(activity, nextNotificationTime);
        }
    }

    public static boolean showConsentForm(Context context, boolean showForcefully) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!(showForcefully) && prefs.getBoolean("consent_accepted", false)) {
            return false;
        } else {
            // Same check as the four-argument overload, but the dialog keeps its default title and
            // message.
            new ConsentDialog(context).show();
            return true;
        }
    }
}
