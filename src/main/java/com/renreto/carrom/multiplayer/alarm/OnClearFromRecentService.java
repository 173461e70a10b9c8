/*
 * A started service whose only work happens when the user removes the app's task from recents.
 * After a one-second delay, it reschedules the daily reminder at RenreToLib's best time and then
 * stops itself.
 */
package com.renreto.carrom.multiplayer.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

/**
 * Started by RenreToLib so that removing the task from recents gives a chance to reschedule the
 * reminder.
 */
public class OnClearFromRecentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ClearFromRecentService", "Service Started");
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ClearFromRecentService", "Service Destroyed");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("ClearFromRecentService", "END");
        // The Handler binds to the main looper, where onTaskRemoved runs, so the rescheduling also
        // runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlarmReceiver.scheduleNotification(getApplicationContext(), RenreToLib.getBestTimeForApp(getApplicationContext()));

                Log.d(AlarmReceiver.TAG, "Restarted");
                stopSelf();
            }
        }, 1000);

    }
}
