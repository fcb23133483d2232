/*
 * Stand-in for the AppLovin SDK's MaxAdRevenueListener (the ad service is not rebuilt here): told
 * when an ad is displayed, loaded into a view or rendered.
 */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
