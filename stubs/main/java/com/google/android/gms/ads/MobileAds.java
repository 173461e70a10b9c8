/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry here
 * serves. Only the members the app calls exist. No ad is fetched: a load answers through the
 * callback the code registers, on the main looper as the SDK does, with a placeholder ad, and a
 * show plays nothing and reports the ad as shown and closed. A test's own call of failLoads or
 * failShows makes them fail instead, and one of closeBeforeReward has the user close rewarded ads
 * before their reward.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static boolean loadsFail, showsFail, appMuted, closesBeforeReward;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        deliver(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    /** For tests: makes every later load (or show) fail, or succeed again. */
    public static void failLoads(boolean fail) {
        loadsFail = fail;
    }

    public static void failShows(boolean fail) {
        showsFail = fail;
    }

    public static void closeBeforeReward(boolean close) {
        closesBeforeReward = close;
    }

    public static boolean closesBeforeReward() {
        return closesBeforeReward;
    }

    /** Runs an SDK callback on the main thread, as the SDK calls back there. */
    public static void deliver(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** The error a load answers with, or null when it succeeds. */
    public static LoadAdError loadError() {
        return loadsFail ? new LoadAdError(3, "No fill.") : null;
    }

    /** The error a show answers with, or null when it succeeds. */
    public static AdError showError() {
        return showsFail ? new AdError(1, "The ad can not be shown.") : null;
    }
}
