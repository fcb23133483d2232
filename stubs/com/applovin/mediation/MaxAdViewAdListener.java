/*
 * Stand-in for the AppLovin SDK's MaxAdViewAdListener (the ad service is not rebuilt here); expand
 * and collapse are never reported here.
 */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
