/*
 * Stand-in for the AppLovin SDK's MaxAppOpenAd (the ad service is not rebuilt here): see MaxFullscreenAd.
 */
package com.applovin.mediation.ads;

import android.content.Context;

public class MaxAppOpenAd extends MaxFullscreenAd {
    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, context);
    }
}
