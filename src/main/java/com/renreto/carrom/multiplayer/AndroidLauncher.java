/*
 * Builds a RelativeLayout with the libGDX game view at the bottom and a hidden AdMob banner above
 * it, then starts the banner, native ad and Play Billing clients. Each platform request from the
 * game reaches one method here. Intents all go through startActivitySafely. State shared between
 * calls includes game.topMargin and bannerAdLoaded, both set when the banner loads, and the
 * purchaseListener, kept from buyItems until onPurchasesUpdated answers. The ads-removed flag in
 * the "carrom" preferences is written when "noads" is bought, and read by isBannerAdLoaded and by
 * exitGame's logging.
 */
package com.renreto.carrom.multiplayer;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.renreto.carrom.ActionResolver;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.PurchaseListener;
import com.renreto.carrom.VideoAdsListener;
import com.renreto.carrom.constant.C;
import com.renreto.carrom.multiplayer.ads.AdsHandler;
import com.renreto.carrom.multiplayer.alarm.RenreToLib;
import com.renreto.carrom.multiplayer.dialog.ExitDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

/**
 * The Android start: runs CarromGame and answers its platform calls. Calls from the game thread
 * reach Android's UI through runOnUiThread, and answers go back to the game through
 * Gdx.app.postRunnable.
 */
public class AndroidLauncher extends AndroidApplication implements ActionResolver {

    /**
     * shareApp and the web fallback in launchRateUs append the package name to this base.
     */
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    private CarromGame game;
    private AdsHandler adsHandler;
    private NativeAdLoader nativeAdLoader;
    /**
     * Created in onCreate and kept for the activity's life; showBannerAd and hideBannerAd only
     * change its visibility.
     */
    private AdView bannerAdView;
    /**
     * Set in onAdLoaded and never cleared in this class; isBannerAdLoaded combines it with the
     * ads-removed flag.
     */
    private boolean bannerAdLoaded;
    private BillingClient billingClient;
    /**
     * Holds the listener from the latest buyItems; a second buyItems before the first result
     * arrives replaces it.
     */
    private PurchaseListener purchaseListener;
    private RenreToLib renreToLib;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must set up first, because initializeForView needs the state it prepares.
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // libGDX then registers no listener for these sensors.
        config.useAccelerometer = false;
        config.useCompass = false;
        // The game gets this activity as its ActionResolver, so its platform calls land in the
        // methods below.
        game = new CarromGame(this);

        // The banner lies over the top of the game view; GameScreen moves the board down by
        // game.topMargin while it shows.
        RelativeLayout layout = new RelativeLayout(this);
        // Added first, so the banner, which is added later, is drawn on top of the game view.
        layout.addView(initializeForView(game, config));
        bannerAdView = new AdView(this);
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdUnitId(getString(R.string.admob_banner_id));
        // Hidden until the game calls showBannerAd; loading still goes on while it is hidden.
        bannerAdView.setVisibility(View.GONE);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Converts the banner height from screen pixels into game units, for example a 150
                // px banner on a 2400 px tall screen with a HEIGHT of 1280 gives 150 * 1280 / 2400
                // = 80; the cast drops any fraction.
                game.topMargin = (int) (AdSize.BANNER.getHeightInPixels(AndroidLauncher.this) * CarromGame.HEIGHT
                        / getResources().getDisplayMetrics().heightPixels);
                // From here isBannerAdLoaded reports true unless the ads were bought away.
                bannerAdLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failure is only logged and there is no retry here, so bannerAdLoaded stays
                // false.
                Log.d("banner", "Banner failed to load: " + loadAdError.getMessage());
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The banner wraps its own size and is pinned to the top centre, over the part of the
        // screen that topMargin keeps clear.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(bannerAdView, params);
        setContentView(layout);
        // The load starts at once, although the view stays hidden until showBannerAd.
        bannerAdView.loadAd(new AdRequest.Builder().build());

        adsHandler = new AdsHandler(this);
        nativeAdLoader = new NativeAdLoader(this);
        // Starts loading early, so the exit dialog and the game's native ad icon may have an ad
        // ready by the time they ask.
        nativeAdLoader.load();
        // Every purchase result, including cancels, arrives at onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this::onPurchasesUpdated).build();
        renreToLib = RenreToLib.getInstance(this);
        // From Android 13 the reminders and messages may be posted only once the user allows it.
        if (Build.VERSION.SDK_INT >= 33) requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // RenreToLib is told each time the activity leaves the screen.
        renreToLib.onStop(this);
    }

    private boolean isAdsRemoved() {
        // Defaults to false until onPurchasesUpdated stores true for the "noads" item.
        return getPreferences("carrom").getBoolean(C.IS_ADS_REMOVED, false);
    }

    /**
     * The activity is started on the UI thread, and an ActivityNotFoundException is logged and
     * swallowed, so a device with no app for the intent keeps the game running.
     */
    private void startActivitySafely(final Intent intent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e("launcher", "No app for " + intent, e);
                }
            }
        });
    }

    @Override
    public boolean canShowNativeAd() {
        // Becomes true once any native ad has loaded, and stays true after a click until the next
        // ad replaces it.
        return nativeAdLoader.getNativeAd() != null;
    }

    @Override
    public Sprite getNativeAdIcon() {
        // Null until the icon sprite has been built on the GL thread, and it stays null if no
        // loaded ad had a bitmap icon.
        return nativeAdLoader.getIcon();
    }

    @Override
    public void showNativeAdIconAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeAd nativeAd = nativeAdLoader.getNativeAd();
                // With no ad loaded the tap does nothing.
                if (nativeAd != null) nativeAd.performClick(new Bundle());
            }
        });
    }

    @Override
    public void showVideoAds(boolean rewarded, final VideoAdsListener listener) {
        // The ad code answers on Android's threads, so each answer is posted to the game thread
        // before the game's listener runs.
        final VideoAdsListener toGame = new VideoAdsListener() {
            @Override
            public void onVideoCompleted(final boolean skipped) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVideoCompleted(skipped);
                    }
                });
            }

            @Override
            public void fail() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        listener.fail();
                    }
                });
            }
        };
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adsHandler.showRewardedVideoAd(AndroidLauncher.this, toGame);
            }
        });
    }

    @Override
    public boolean isVideoAdsAvailable(boolean rewarded) {
        // Runs on the caller's thread, unlike the show methods.
        return adsHandler.isVideoAdAvailable(rewarded);
    }

    @Override
    public void showBannerAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideBannerAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerAdView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showInterstitialAds() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No listener is passed, so nothing follows when the ad closes or fails.
                adsHandler.showInterstitialAd(AndroidLauncher.this, null, false);
            }
        });
    }

    @Override
    public boolean isBannerAdLoaded() {
        // True only when a banner has loaded and the ads have not been bought away.
        return bannerAdLoaded && !isAdsRemoved();
    }

    /**
     * The exit dialog shows the native ad when one is loaded; yes leaves through exitGame, no and
     * back stay.
     */
    @Override
    public void showExitDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ExitDialog(AndroidLauncher.this, nativeAdLoader.getNativeAd(), new ExitDialog.ExitListener() {
                    @Override
                    public void onYes() {
                        // Leaving goes through exitGame, so an interstitial may show before the
                        // activity finishes.
                        exitGame();
                    }

                    @Override
                    public void onNo() {
                    }
                }).show();
            }
        });
    }

    /**
     * Shows an interstitial, loading one first if none is ready, and leaves when it closes or
     * when there is none to show.
     */
    @Override
    public void exitGame() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // finish runs from onAdClosed or onAdFailedToShow; onAdShowing only logs, so the
                // activity stays open while the ad is on screen.
                adsHandler.showInterstitialAd(AndroidLauncher.this, new MyAdListener() {
                    @Override
                    public void onAdShowing() {
                        logEvent(C.INTERSTITIAL_AD_SHOWN_ON_EXIT, true);
                    }

                    @Override
                    public void onAdClosed() {
                        finish();
                    }

                    @Override
                    public void onAdFailedToShow() {
                        // With the ads bought away the failure is logged as no ads available,
                        // otherwise as an interstitial load failure.
                        logEvent(isAdsRemoved() ? C.ADS_NOT_AVAILABLE_ON_EXIT : C.INTERSTITIAL_AD_LOAD_FAILED_ON_EXIT, true);
                        finish();
                    }
                }, true);
            }
        });
    }

    @Override
    public void releaseWakeLock() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses FLAG_KEEP_SCREEN_ON rather than a real wake lock, so no permission is
                // needed and the flag ends with the window.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    @Override
    public void acquireWakeLock() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    @Override
    public void buyItems(final String itemId, final PurchaseListener purchaseListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stored before the flow starts, because the result comes back later through
                // onPurchasesUpdated, which reads this field.
                AndroidLauncher.this.purchaseListener = purchaseListener;
                billingClient.launchBillingFlow(AndroidLauncher.this, BillingFlowParams.newBuilder().setSku(itemId).build());
            }
        });
    }

    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Any response that is not OK, including a user cancel, or a null list only shows a toast,
        // and the game's listener is not called.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            Log.d("billing", "Purchase not completed: " + billingResult.getResponseCode());
            showToast("Purchase was not completed");
            return;
        }
        // Read once, so every post in the loop reaches the same listener even if buyItems replaces
        // the field meanwhile.
        final PurchaseListener listener = purchaseListener;
        for (Purchase purchase : purchases) {
            final String sku = purchase.getSku();
            // Buying "noads" writes the flag and hides the banner at once, so isBannerAdLoaded
            // turns false.
            if ("noads".equals(sku)) {
                getPreferences("carrom").putBoolean(C.IS_ADS_REMOVED, true).flush();
                bannerAdView.setVisibility(View.GONE);
            }
            if (listener != null) {
                // Each purchased SKU is posted to the game thread separately, so the listener runs
                // once for each purchase.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPurchased(sku);
                    }
                });
            }
        }
    }

    @Override
    public void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, STORE_URL + getPackageName());
        // The chooser asks the user each time which app should share the store link.
        startActivitySafely(Intent.createChooser(share, "Share"));
    }

    @Override
    public void launchRateUs() {
        // The market scheme opens a store app; when nothing resolves it, the web store page is
        // used instead.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        if (market.resolveActivity(getPackageManager()) == null) {
            market = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + getPackageName()));
        }
        startActivitySafely(market);
    }

    @Override
    public void launchMoreApps() {
        startActivitySafely(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
    }

    @Override
    public void sendFeedback(String feedback) {
        // The mailto scheme with ACTION_SENDTO limits the choice to email apps; no recipient is
        // set, only a subject and a body.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " feedback");
        mail.putExtra(Intent.EXTRA_TEXT, feedback);
        startActivitySafely(mail);
    }

    @Override
    public boolean openApp(String packageName) {
        // Null when the package is not installed or has no launch activity; true only means the
        // intent was handed on.
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) return false;
        startActivitySafely(intent);
        return true;
    }

    @Override
    public String getDeviceDetailsJson() {
        JSONObject json = new JSONObject();
        // A JSONException is logged and the JSON holds whatever was put before the failure, for
        // example {"LOCALE":"en","COUNTRY":"US",...,"OS_VERSION":33}.
        try {
            json.put("LOCALE", Locale.getDefault().getLanguage());
            json.put("COUNTRY", Locale.getDefault().getCountry());
            json.put("MANUFACTURER", Build.MANUFACTURER);
            json.put("MODEL", Build.MODEL);
            json.put("OS_VERSION", Build.VERSION.SDK_INT);
            json.put("PACKAGE", getPackageName());
        } catch (JSONException e) {
            Log.e("launcher", "Device details", e);
        }
        return json.toString();
    }

    @Override
    public void setAppMuted(boolean isMuted) {
        // Mutes or unmutes ad sound across the whole app through the Mobile Ads SDK.
        MobileAds.setAppMuted(isMuted);
    }

    /**
     * The game has loaded: the consent form is shown until it is accepted.
     */
    @Override
    public void onInitialized() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RenreToLib.showConsentForm(AndroidLauncher.this, false);
            }
        });
    }

    @Override
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, so it can be called from the game thread and from the
                // billing callback.
                Toast.makeText(AndroidLauncher.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void logEvent(String name, String value) {
        // Events are only written to logcat, as name = value under the "analytics" tag.
        Log.i("analytics", name + " = " + value);
    }

    @Override
    public void logEvent(String name, boolean value) {
        Log.i("analytics", name + " = " + value);
    }
}
