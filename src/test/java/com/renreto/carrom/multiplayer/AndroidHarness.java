package com.renreto.carrom.multiplayer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.utils.Array;
import com.google.android.gms.ads.MobileAds;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.multiplayer.alarm.RenreToLib;
import com.unity3d.ads.UnityAds;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Starts the launcher under Robolectric and stands in for the game thread, which never runs here. */
public class AndroidHarness {

    /** Starts the launcher as in a new process, where RenreToLib has no instance yet. */
    public static ActivityController<AndroidLauncher> start() {
        try {
            // This clears the static singleton so each start sees no instance, as in a fresh
            // process.
            Field instance = RenreToLib.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // If the field is renamed or missing, the test fails here rather than silently sharing
            // the old instance.
            throw new AssertionError(e);
        }
        ActivityController<AndroidLauncher> launcher = Robolectric.buildActivity(AndroidLauncher.class).setup();
        // create() needs a GL surface; the platform code reads the preferences that it opens.
        ((CarromGame) Gdx.app.getApplicationListener()).pref = Gdx.app.getPreferences("carrom");
        idle();
        // The ad icon's texture waits for GL, which is not here.
        ((AndroidApplication) Gdx.app).getRunnables().clear();
        return launcher;
    }

    public static AndroidLauncher launch() {
        return start().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what was posted to the game thread. */
    public static void runGameThread() {
        Array<Runnable> posted = ((AndroidApplication) Gdx.app).getRunnables();
        // This runs a snapshot of what was posted. Anything a runnable posts while these run is
        // cleared with them, not run.
        for (Runnable runnable : posted.toArray(Runnable.class)) runnable.run();
        posted.clear();
    }

    public static List<String> events() {
        List<String> events = new ArrayList<>();
        // Each analytics event is one log message under the tag "analytics".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("analytics")) events.add(item.msg);
        return events;
    }

    /** Ad stand-ins answer as they do by default. */
    public static void resetAds() {
        // These flags are static and outlive a test, so they are set back to their default
        // answers.
        MobileAds.failLoads(false);
        MobileAds.failShows(false);
        MobileAds.closeBeforeReward(false);
        UnityAds.failLoads(false);
        UnityAds.failShows(false);
    }
}
