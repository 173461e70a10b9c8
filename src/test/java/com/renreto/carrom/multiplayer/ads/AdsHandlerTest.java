package com.renreto.carrom.multiplayer.ads;

import static com.renreto.carrom.multiplayer.AndroidHarness.events;
import static com.renreto.carrom.multiplayer.AndroidHarness.idle;
import static com.renreto.carrom.multiplayer.AndroidHarness.launch;
import static com.renreto.carrom.multiplayer.AndroidHarness.runGameThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.MobileAds;
import com.renreto.carrom.VideoAdsListener;
import com.renreto.carrom.constant.C;
import com.renreto.carrom.multiplayer.AndroidHarness;
import com.renreto.carrom.multiplayer.AndroidLauncher;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsHandlerTest {

    /**
     * One entry per listener answer: either "completed" with its skipped flag, or "failed".
     */
    private final List<String> results = new ArrayList<>();

    @After
    public void resetAds() {
        AndroidHarness.resetAds();
    }

    private void watchVideo(AndroidLauncher launcher) {
        launcher.showVideoAds(true, new VideoAdsListener() {
            @Override
            public void onVideoCompleted(boolean skipped) {
                results.add("completed, skipped " + skipped);
            }

            @Override
            public void fail() {
                results.add("failed");
            }
        });
        idle();
        runGameThread();
    }

    @Test
    public void theRewardedVideoComesFromUnityFirst() {
        // AdMob shows fail here, so a completed video can only have come from Unity.
        MobileAds.failShows(true);
        AndroidLauncher launcher = launch();
        assertTrue(launcher.isVideoAdsAvailable(true));
        watchVideo(launcher);
        assertEquals(List.of("completed, skipped false"), results);
        // Unity loads its next video after each show
        assertTrue(launcher.isVideoAdsAvailable(true));
    }

    @Test
    public void theRewardedVideoFallsBackToAdMobAndReportsSkippedAndFailedShows() {
        // Unity never loads, which leaves AdMob as the only source of the rewarded video.
        UnityAds.failLoads(true);
        AndroidLauncher launcher = launch();
        assertTrue(launcher.isVideoAdsAvailable(true));
        watchVideo(launcher);
        MobileAds.closeBeforeReward(true);
        watchVideo(launcher);
        MobileAds.failShows(true);
        MobileAds.failLoads(true);
        // This show fails and so does the reload, which adds "failed" to results.
        watchVideo(launcher);
        // the failed ad is dropped and its reload fails: nothing is offered, and a show does nothing
        assertFalse(launcher.isVideoAdsAvailable(true));
        // This show adds nothing to results, as the final list of three entries proves.
        watchVideo(launcher);
        assertEquals(List.of("completed, skipped false", "completed, skipped true", "failed"), results);
    }

    @Test
    public void unityShowFailuresReachTheGame() {
        // A failed Unity show must reach the game's listener as a failure.
        UnityAds.failShows(true);
        AndroidLauncher launcher = launch();
        watchVideo(launcher);
        assertEquals(List.of("failed"), results);
    }

    @Test
    public void exitShowsTheInterstitialFirst() {
        AndroidLauncher launcher = launch();
        launcher.exitGame();
        idle();
        // A plain exit logs exactly one analytics event under the analytics tag.
        assertEquals(List.of(C.INTERSTITIAL_AD_SHOWN_ON_EXIT + " = true"), events());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void exitLeavesWhenTheInterstitialFailsOrAdsAreRemoved() {
        // A failed interstitial load is logged, and the game still finishes.
        MobileAds.failLoads(true);
        AndroidLauncher launcher = launch();
        launcher.exitGame();
        idle();
        assertEquals(List.of(C.INTERSTITIAL_AD_LOAD_FAILED_ON_EXIT + " = true"), events());
        assertTrue(launcher.isFinishing());

        MobileAds.failLoads(false);
        // A failed show still lets the game leave; no event is checked for this case.
        MobileAds.failShows(true);
        launcher = launch();
        launcher.exitGame();
        idle();
        assertTrue(launcher.isFinishing());

        // contains is used here because events() also holds the log lines from the earlier
        // launches in this test.
        Gdx.app.getPreferences("carrom").putBoolean(C.IS_ADS_REMOVED, true).flush();
        launcher = launch();
        launcher.exitGame();
        idle();
        assertTrue(events().contains(C.ADS_NOT_AVAILABLE_ON_EXIT + " = true"));
        assertTrue(launcher.isFinishing());
    }
}
