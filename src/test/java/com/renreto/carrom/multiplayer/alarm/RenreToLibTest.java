/*
 * Checks the reminder, notification and consent parts of the alarm package under Robolectric.
 * Stopping the launcher schedules a daily alarm, and AlarmReceiver posts the reminder and
 * reschedules when none is pending. OnClearFromRecentService reschedules after a delay when the
 * task is removed, and the consent dialog keeps being asked until it is accepted. reminder() reads
 * the next alarm from the shadow AlarmManager, so it is null until something schedules one.
 */
package com.renreto.carrom.multiplayer.alarm;

import static com.renreto.carrom.multiplayer.AndroidHarness.idle;
import static com.renreto.carrom.multiplayer.AndroidHarness.launch;
import static com.renreto.carrom.multiplayer.AndroidHarness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.renreto.carrom.multiplayer.AndroidLauncher;
import com.renreto.carrom.multiplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RenreToLibTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager.ScheduledAlarm reminder() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    @Test
    public void stoppingTheGameSchedulesTheDailyReminderAtTheUsualHour() {
        // start() keeps the controller so the activity can be stopped, and stopping is what
        // schedules the alarm.
        start().stop();

        ShadowAlarmManager.ScheduledAlarm alarm = reminder();
        // The reminder repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // one session, started this hour: the reminder comes at its full hour, tomorrow
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // Same hour and minute 0 but later than now means tomorrow: for a session started at
        // 14:25, the alarm is at 14:00 the next day.
        assertTrue(at.after(Calendar.getInstance()));
        // The payload rides in the PendingIntent's saved intent as a Bundle extra named data.
        Bundle data = shadowOf(alarm.operation).getSavedIntent().getBundleExtra("data");
        assertEquals("Carrom", data.getString("title"));
        assertNotNull(data.getString("msg"));
    }

    @Test
    public void theAlarmPostsTheReminderAndReschedulesOnlyWhenNoneIsPending() {
        Bundle data = new Bundle();
        data.putString("title", "Carrom");
        data.putString("msg", "Come and play");
        // The receiver is called directly with a hand-built payload, shaped as the alarm delivers
        // it.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("data", data));

        // The receiver posts the reminder under notification id 100.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
        assertEquals("Come and play", shadowOf(notification).getContentText());
        // With no alarm pending, the receiver schedules the next one.
        assertNotNull(reminder());

        LocalData localData = new LocalData(app);
        // -1 works as a marker: an alarm is now pending, so the second call must not reschedule,
        // which would overwrite the stored hour.
        localData.set_hour(-1);
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("data", data));
        assertEquals(-1, localData.get_hour());
    }

    @Test
    public void removingTheTaskReschedulesTheReminder() {
        OnClearFromRecentService service = Robolectric.setupService(OnClearFromRecentService.class);
        service.onTaskRemoved(new Intent());
        // Nothing is scheduled at once, because the service defers the work.
        assertNull(reminder());
        assertFalse("the service lives until the reminder is set", shadowOf(service).isStoppedBySelf());
        // One second of main looper time runs the delayed scheduling, after which the service
        // stops itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(reminder());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void consentIsAskedUntilAcceptedAndDeclineOpensThePolicy() {
        AndroidLauncher launcher = launch();
        // onInitialized is the call that brings up the consent dialog.
        launcher.onInitialized();
        idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof ConsentDialog);

        consent.findViewById(R.id.decline).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Declining opens the policy page in a view intent but keeps the dialog up, so consent is
        // still pending.
        assertEquals("http://studio.example/privacypolicy.html", page.getDataString());
        assertTrue(consent.isShowing());

        consent.findViewById(R.id.accept).performClick();
        assertFalse(consent.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(launcher).getBoolean("consent_accepted", false));
        launcher.onInitialized();
        idle();
        // Once consent is accepted, a later onInitialized shows no new dialog, so the latest
        // dialog is still the old one.
        assertSame(consent, ShadowDialog.getLatestDialog());
    }
}
