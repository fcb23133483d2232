/*
 * Stand-in for the AppLovin SDK's MaxInterstitialAd (the ad service is not rebuilt here): see
 * MaxFullscreenAd.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd extends MaxFullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }
}
