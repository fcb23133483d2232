/*
 * Stand-in for the AppLovin SDK's MaxRewardedAdListener (the ad service is not rebuilt here).
 */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
