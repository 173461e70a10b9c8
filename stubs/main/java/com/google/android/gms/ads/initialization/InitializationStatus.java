/* Stand-in for the Google Mobile Ads SDK: see MobileAds. */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
