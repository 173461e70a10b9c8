/*
 * Stand-in for Unity Ads (com.unity3d.ads), which no registry here serves. Only the members the
 * app calls exist. No ad is fetched: a load marks the placement ready and a show plays nothing and
 * reports the placement's ad as watched to the end, each through the listener the code registers,
 * on the main looper. Showing a placement that is not ready fails, as in the SDK; a test's own
 * call of failLoads or failShows makes loads or shows fail.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    private static final Set<String> ready = new HashSet<>();
    private static boolean loadsFail, showsFail;

    public enum UnityAdsInitializationError {INTERNAL_ERROR}

    public enum UnityAdsLoadError {NO_FILL}

    public enum UnityAdsShowError {NOT_READY}

    public enum UnityAdsShowCompletionState {SKIPPED, COMPLETED}

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        post(listener::onInitializationComplete);
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        boolean fail = loadsFail;
        post(() -> {
            if (fail) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill");
            } else {
                ready.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        boolean fail = showsFail || !ready.remove(placementId);
        post(() -> {
            if (fail) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement not ready");
            } else {
                listener.onUnityAdsShowStart(placementId);
                listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
            }
        });
    }

    /** For tests: makes every later load (or show) fail, or succeed again. */
    public static void failLoads(boolean fail) {
        loadsFail = fail;
    }

    public static void failShows(boolean fail) {
        showsFail = fail;
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
