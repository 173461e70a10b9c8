/* Stand-in for Unity Ads: see UnityAds. */
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
