/*
 * Manages full-screen ads from two networks: AdMob interstitial and rewarded ads, and a Unity Ads
 * rewarded video. The constructor starts both SDKs and begins loading all three ad kinds. Load
 * callbacks store the ready ad, or set the Unity ready flag, in fields that the show methods
 * check. A caller's listener is kept in a field, told the outcome from the network's show or
 * dismiss callbacks, and then cleared. When a show ends or fails, that ad kind is loaded again so
 * the next request can be served.
 */
package com.renreto.carrom.multiplayer.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.VideoAdsListener;
import com.renreto.carrom.multiplayer.MyAdListener;
import com.renreto.carrom.multiplayer.R;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import org.jetbrains.annotations.NotNull;

public class AdsHandler implements IUnityAdsInitializationListener {
    private Context context;
    /**
     * Passed to UnityAds.initialize; false asks Unity for live ads. It is a boxed Boolean that is
     * unboxed at that call.
     */
    private Boolean testMode = false;
    /**
     * The same Unity placement is used for both load and show, so the two always refer to one
     * slot.
     */
    private final String placementId = "rewardedVideo";
    /**
     * Set true only by the Unity load callback. It goes back to false when a new load starts or a
     * load fails, so it tells whether a Unity video can be shown now.
     */
    private boolean isUnityRewardedAdLoaded = false;
    /**
     * Listener for the rewarded video now on screen from either network. It is set by
     * showRewardedVideoAd and nulled right after the first outcome is reported, so no video
     * reports twice.
     */
    private VideoAdsListener rewardedAdListener = null;
    private InterstitialAd interstitialAd = null;
    private MyAdListener interstitialAdListener = null;
    /**
     * Null while no AdMob rewarded ad is loaded. Show and availability checks rely on this.
     */
    private RewardedAd rewardedAd;

    public AdsHandler(Context context) {
        this.context = context;
        initialize();
    }

    /**
     * Drops the ad and its listener. A caller waiting on a load keeps its own listener, which the
     * load stores again when it shows the ad.
     */
    private void clearInterstitialAd() {
        interstitialAd = null;
        interstitialAdListener = null;
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * loadAds runs right after the two initialize calls without waiting for either SDK to report
     * completion.
     */
    private void initialize() {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NotNull InitializationStatus initializationStatus) {
            }
        });
        UnityAds.initialize(context, context.getString(R.string.unity_id), testMode, this);
        loadAds();
    }

    private void loadRewardedAd() {
        // Cleared first so that availability checks report no AdMob rewarded ad until this load
        // succeeds.
        rewardedAd = null;
        RewardedAd.load(context, context.getString(R.string.admob_rewarded_video), getAdRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NotNull RewardedAd ad) {
                rewardedAd = ad;
                Log.d("rewarded", "Ad was loaded.");
                // Each loaded RewardedAd is a new object, so its full-screen callback is attached
                // here on every load.
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        Log.d("rewarded", "Ad was clicked.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("rewarded", "Ad dismissed fullscreen content.");
                        // Closed before the reward: the caller hears of a skipped video, as from
                        // Unity.
                        if (rewardedAdListener != null) {
                            rewardedAdListener.onVideoCompleted(true);
                            rewardedAdListener = null;
                        }
                        // A rewarded ad is dropped after it closes, and the next one is loaded at
                        // once.
                        rewardedAd = null;
                        loadRewardedAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NotNull AdError adError) {
                        Log.e("rewarded", "Ad failed to show fullscreen content.");
                        rewardedAd = null;
                        loadRewardedAd();
                        if (rewardedAdListener != null) {
                            rewardedAdListener.fail();
                            rewardedAdListener = null;
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        Log.d("rewarded", "Ad recorded an impression.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("rewarded", "Ad showed fullscreen content.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NotNull LoadAdError loadAdError) {
                Log.d("rewarded", loadAdError.toString());
                // There is no retry here. Another attempt comes from loadAds, or from the dismiss
                // or failure callbacks of a later ad.
                rewardedAd = null;
            }
        });
    }

    private void log(final String msg) {
        Log.e("ads", msg);
    }

    public void clearAds() {
        clearInterstitialAd();
    }

    public boolean isUnityAdReady() {
        return isUnityRewardedAdLoaded;
    }

    /**
     * True when either a Unity video or an AdMob rewarded ad is ready, checked in that order.
     */
    public boolean isVideoAdAvailable(boolean rewarded) {
        return isUnityAdReady() || rewardedAd != null;
    }

    public void loadAds() {
        // Passing a null activity and listener makes this a plain preload that stores the ad
        // without showing it.
        loadInterstitialAd(null, null);
        loadUnityRewardedVideoAd();
        loadRewardedAd();
    }

    /**
     * Given a listener, the ad is shown as soon as it loads, and a load failure reaches that
     * listener as onAdFailedToShow. With a null listener it only preloads.
     */
    public void loadInterstitialAd(final Activity activity, final MyAdListener myAdListener) {
        clearInterstitialAd();
        log("Loading the interstitial ad.");
        InterstitialAd.load(context, context.getString(R.string.admob_interstitial_ad_id), getAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NotNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                log("Interstitial ad loaded with response : " + interstitialAd.getResponseInfo().toString());
                // The parameter shadows the field, so AdsHandler.this is needed to store the ad in
                // the handler.
                AdsHandler.this.interstitialAd = interstitialAd;
                AdsHandler.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // This reads the field set by showInterstitialAd, which may differ from
                        // the listener given to the load.
                        if (interstitialAdListener != null) {
                            interstitialAdListener.onAdClosed();
                        }
                        // Clears the used ad and its listener, then preloads the next ad with no
                        // listener attached.
                        clearInterstitialAd();
                        loadInterstitialAd(null, null);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NotNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        if (interstitialAdListener != null) {
                            interstitialAdListener.onAdFailedToShow();
                        }
                        clearInterstitialAd();
                        loadInterstitialAd(null, null);
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                    }
                });

                if (myAdListener != null) {
                    // Passing false means a failed show from here reports onAdFailedToShow instead
                    // of starting another load.
                    showInterstitialAd(activity, myAdListener, false);
                }
            }

            @Override
            public void onAdFailedToLoad(@NotNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                log("interstitial ad failed to load an ad with error : " + loadAdError.getMessage());
                clearInterstitialAd();
                if (myAdListener != null) {
                    myAdListener.onAdFailedToShow();
                }
            }
        });
    }

    public void loadUnityRewardedVideoAd() {
        isUnityRewardedAdLoaded = false;
        UnityAds.load(placementId, unityAdsLoadListener);
    }

    private IUnityAdsLoadListener unityAdsLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            Log.e("adsUnity", "Unity Ads loaded for " + placementId);
            isUnityRewardedAdLoaded = true;
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            Log.e("adsUnity", "Unity Ads failed to load ad for " + placementId + " with error: [" +  error + "] " + message);
            isUnityRewardedAdLoaded = false;
        }
    };

    @Override
    public void onInitializationComplete() {
        Log.e("adsUnity", "Unity Ads initialization complete");
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
        Log.e("adsUnity", "Unity Ads initialization failed with error: [" +  error + "] " + message);
    }

    public void showInterstitialAd(final Activity activity, MyAdListener myAdListener, boolean loadAdIfNotReady) {
        // Reads the ads-removed flag from the game's preferences through the libGDX application
        // listener. A ClassCastException follows if that listener is not a CarromGame.
        if (((CarromGame) Gdx.app.getApplicationListener()).pref.getBoolean("IS_ADS_REMOVED", false)) {
            if (myAdListener != null) {
                myAdListener.onAdFailedToShow();
            }
            return;
        }
        if (interstitialAd != null) {
            log("Showing interstitial ad.");
            if (myAdListener != null) {
                // Stored before show so that the dismiss and failure callbacks of this ad can
                // reach the caller.
                interstitialAdListener = myAdListener;
                myAdListener.onAdShowing();
            }
            interstitialAd.show(activity);
        } else {
            log("Interstitial ad is not ready yet.");
            // With loadAdIfNotReady true but a null listener, nothing is loaded and no one is
            // told.
            if (loadAdIfNotReady) {
                if (myAdListener != null) {
                    interstitialAdListener = myAdListener;
                    // Loads and then shows. On a failed load, the caller gets onAdFailedToShow
                    // from the load callback.
                    loadInterstitialAd(activity, myAdListener);
                }
            } else {
                if (myAdListener != null) {
                    myAdListener.onAdFailedToShow();
                }
            }
        }
    }

    /**
     * Reward and dismissal come in separate callbacks. If the user watches to the end,
     * onUserEarnedReward reports onVideoCompleted(false) and nulls the listener, so the later
     * dismiss callback finds null and only reloads. If the user closes early, no reward fires and
     * dismissal reports onVideoCompleted(true).
     */
    public void showRewardedVideo(final Activity activity) {
        if (rewardedAd != null) {
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NotNull RewardItem rewardItem) {
                    Log.d("rewarded", "The user earned the reward.");
                    if (rewardedAdListener != null) {
                        rewardedAdListener.onVideoCompleted(false);
                        rewardedAdListener = null;
                    }
                }
            });
        } else {
            Log.d("rewarded", "The rewarded ad wasn't ready yet.");
        }
    }

    /**
     * Unity is preferred when both networks are ready. If neither is ready, the method returns
     * without storing or calling the listener.
     */
    public void showRewardedVideoAd(final Activity activity, VideoAdsListener videoAdsListener) {
        if (isUnityAdReady()) {
            rewardedAdListener = videoAdsListener;
            showUnityRewardedVideoAd(activity);
        } else if (rewardedAd != null) {
            rewardedAdListener = videoAdsListener;
            showRewardedVideo(activity);
        }
    }

    public void showUnityRewardedVideoAd(final Activity activity) {
        // The ready flag is checked again, so a direct call without a loaded Unity video does
        // nothing.
        if (isUnityRewardedAdLoaded) {
            UnityAds.show(activity, placementId, new UnityAdsShowOptions(), unityAdsShowListener);
        }
    }

    private IUnityAdsShowListener unityAdsShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowClick(String placementId) {
            Log.v("adsUnity", "onUnityAdsShowClick: " + placementId);
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            Log.v("adsUnity", "onUnityAdsShowComplete: " + placementId);
            // COMPLETED maps to onVideoCompleted(false) and any other completion state, such as
            // SKIPPED, maps to true, so the boolean means the video was skipped.
            if (state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                if (rewardedAdListener != null) {
                    rewardedAdListener.onVideoCompleted(false);
                    rewardedAdListener = null;
                }
            } else {
                if (rewardedAdListener != null) {
                    rewardedAdListener.onVideoCompleted(true);
                    rewardedAdListener = null;
                }
            }
            // Reloading resets the ready flag to false until the load callback sets it again, so
            // the same video cannot be shown twice.
            loadUnityRewardedVideoAd();
        }

        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            Log.e("adsUnity", "Unity Ads failed to show ad for " + placementId + " with error: [" +  error + "] " + message);
            if (rewardedAdListener != null) {
                rewardedAdListener.fail();
                rewardedAdListener = null;
            }
            // After a show failure the placement is reloaded as well, so a later request can still
            // find a Unity video.
            loadUnityRewardedVideoAd();
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            Log.v("adsUnity", "onUnityAdsShowStart: " + placementId);
        }
    };
}
