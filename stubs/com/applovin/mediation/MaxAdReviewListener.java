/*
 * Stand-in for the AppLovin SDK's MaxAdReviewListener (the ad service is not rebuilt here): only cleared.
 */
package com.applovin.mediation;

public interface MaxAdReviewListener {
    void onCreativeIdGenerated(String creativeId, MaxAd ad);
}
