/*
 * load asks AdMob for one native ad; when it arrives, onNativeAdLoaded stores it and, if its icon
 * is a bitmap, encodes the icon as PNG and posts it to the GL thread, where it becomes a Texture
 * inside a Sprite. AndroidLauncher reads the stored ad and sprite through the getters. Both fields
 * are replaced only when a new ad arrives and are never cleared. populateUnifiedNativeAdView is a
 * separate static helper that fills an ad layout from any NativeAd.
 */
package com.renreto.carrom.multiplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.ByteArrayOutputStream;

/**
 * Loads one native ad at a time and makes its icon a Sprite for the game's NativeAdIcon; a clicked
 * ad is spent, so the next one is loaded.
 */
public class NativeAdLoader {

    private final Context context;
    /**
     * Replaced by each ad that loads and never set back to null; a clicked ad stays here until the
     * next one arrives.
     */
    private NativeAd nativeAd;
    /**
     * Created and replaced only on the GL thread; its texture is owned here.
     */
    private Sprite icon;

    public NativeAdLoader(Context context) {
        this.context = context;
    }

    public void load() {
        AdLoader adLoader = new AdLoader.Builder(context, context.getString(R.string.admob_native_ad_id))
                .forNativeAd(this::onNativeAdLoaded)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failure is only logged; the previous ad and icon stay in place.
                        Log.d("nativeAd", "Native ad failed to load: " + loadAdError.getMessage());
                    }

                    @Override
                    public void onAdClicked() {
                        // A click starts a fresh load, and the clicked ad stays served until the
                        // new one replaces it.
                        load();
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void onNativeAdLoaded(NativeAd ad) {
        // The ad is stored before the icon check, so an ad without a bitmap icon is still offered
        // while the previous ad's sprite stays in place.
        nativeAd = ad;
        NativeAd.Image image = ad.getIcon();
        Drawable drawable = image == null ? null : image.getDrawable();
        // instanceof is false for null as well, which covers both a missing icon and a drawable
        // that is not a bitmap.
        if (!(drawable instanceof BitmapDrawable)) return;
        // The texture must be made on the GL thread, so the icon goes there as PNG bytes.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
                // The old texture is disposed before the field is replaced; nothing else frees it.
                if (icon != null) icon.getTexture().dispose();
                icon = new Sprite(new Texture(pixmap));
                // The pixmap is freed once its pixels are uploaded, and the texture keeps its own
                // copy.
                pixmap.dispose();
            }
        });
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public Sprite getIcon() {
        return icon;
    }

    /**
     * Binds the ad's headline, icon and call to action to the views of the ad layout; with no ad
     * the ad view is hidden.
     */
    public static void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // With no ad, the whole ad view is hidden and no view ids are looked up.
        if (nativeAd == null) {
            adView.setVisibility(View.GONE);
            return;
        }
        // The layout must contain these three ids; the casts below expect a TextView, a TextView
        // and an ImageView.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        // Called last, after the asset views are registered and filled, so the SDK ties clicks and
        // impressions to them.
        adView.setNativeAd(nativeAd);
    }
}
