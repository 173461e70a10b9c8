/*
 * Declares the platform services the game reaches through CarromGame: ads, in-app purchases, wake
 * lock, sharing, rating, feedback, analytics events, toasts and app exit. CarromGame holds one
 * optional implementation and checks it for null before every call.
 */
package com.renreto.carrom;

import com.badlogic.gdx.graphics.g2d.Sprite;

public interface ActionResolver {

    boolean canShowNativeAd();

    Sprite getNativeAdIcon();

    void showNativeAdIconAd();

    void showVideoAds(final boolean rewarded, final VideoAdsListener listener);

    boolean isVideoAdsAvailable(boolean rewarded);

    void showBannerAd();

    void hideBannerAd();

    void showInterstitialAds();

    boolean isBannerAdLoaded();

    void showExitDialog();

    void exitGame();

    void releaseWakeLock();

    void acquireWakeLock();

    void buyItems(String itemId, PurchaseListener purchaseListener);

    void shareApp();

    void launchRateUs();

    void launchMoreApps();

    void sendFeedback(String feedback);

    boolean openApp(final String packageName);

    String getDeviceDetailsJson();

    void setAppMuted(boolean isMuted);

    void onInitialized();

    void showToast(String message);

    void logEvent(String name, String value);

    void logEvent(String name, boolean value);
}
