/*
 * Stand-in for the Google Mobile Ads SDK: see MobileAds. The placeholder ad has a headline, a
 * call to action and a plain square icon of one colour; a click is only reported to the ad
 * listener.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;

public class NativeAd {
    private final Image icon;
    private final AdListener adListener;

    public NativeAd(Context context, AdListener adListener) {
        this.adListener = adListener;
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x1E, 0x88, 0xE5));
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        icon = () -> drawable;
    }

    public String getHeadline() {
        return "Test ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return icon;
    }

    public void performClick(Bundle clickData) {
        MobileAds.deliver(adListener::onAdClicked);
    }

    public interface Image {
        Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
