/*
 * Stand-in for the AppLovin SDK's MaxAdPlacer (the ad service is not rebuilt here): the ads a
 * MaxRecyclerAdapter placed, by position, and their binder, size (dp, 0 = default) and listener.
 */
package com.applovin.mediation.nativeAds.adPlacer;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import java.util.TreeMap;

public class MaxAdPlacer {
    final TreeMap<Integer, MaxAd> ads = new TreeMap<>();
    Listener listener;
    MaxNativeAdViewBinder binder;
    int widthDp;
    int heightDp;

    public interface Listener {
        void onAdLoaded(int position);

        void onAdRemoved(int position);

        void onAdClicked(MaxAd ad);

        void onAdRevenuePaid(MaxAd ad);
    }

    MaxAdPlacer() {
    }

    public void setNativeAdViewBinder(MaxNativeAdViewBinder binder) {
        this.binder = binder;
    }

    public void setAdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public boolean isAdPosition(int position) {
        return ads.containsKey(position);
    }

    public void destroy() {
        ads.clear();
        listener = null;
    }
}
