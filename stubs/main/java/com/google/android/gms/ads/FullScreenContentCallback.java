/* Stand-in for the Google Mobile Ads SDK: see MobileAds. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }

    /**
     * Plays a full-screen ad: shown, then closed, or the show fails; a shown ad is spent, so a
     * second show fails. The reward, if any, is given before the ad closes.
     */
    public static void play(FullScreenContentCallback callback, boolean spent, Runnable onReward) {
        AdError error = spent ? new AdError(0, "The ad has already been shown.") : MobileAds.showError();
        FullScreenContentCallback c = callback != null ? callback : new FullScreenContentCallback() {
        };
        MobileAds.deliver(() -> {
            if (error != null) {
                c.onAdFailedToShowFullScreenContent(error);
                return;
            }
            c.onAdShowedFullScreenContent();
            c.onAdImpression();
            if (onReward != null && !MobileAds.closesBeforeReward()) onReward.run();
            c.onAdDismissedFullScreenContent();
        });
    }
}
