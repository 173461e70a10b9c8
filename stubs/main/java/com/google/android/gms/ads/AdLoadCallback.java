/* Stand-in for the Google Mobile Ads SDK: see MobileAds. */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /** Answers a load through this callback, as MobileAds says. */
    public void deliver(AdT ad) {
        LoadAdError error = MobileAds.loadError();
        MobileAds.deliver(() -> {
            if (error == null) onAdLoaded(ad);
            else onAdFailedToLoad(error);
        });
    }
}
