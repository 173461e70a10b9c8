/* Stand-in for the Google Mobile Ads SDK: see MobileAds. */
package com.google.android.gms.ads;

public class ResponseInfo {
    @Override
    public String toString() {
        return "{ Adapter: stand-in }";
    }
}
