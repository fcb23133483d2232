/*
 * Stand-in for the AppLovin SDK's MaxNativeAd (the ad service is not rebuilt here): a blank native
 * ad titled with its ad unit id; it never expires.
 */
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {
    final String title;

    MaxNativeAd(String adUnitId) {
        this.title = adUnitId;
    }

    public boolean isExpired() {
        return false;
    }
}
