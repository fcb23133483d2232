/*
 * Stand-in for the AppLovin SDK's MaxNativeAdLoader (the ad service is not rebuilt here): a load is
 * answered on the main looper with a blank native ad, or no fill when a test asked; render fills
 * the view and reports the ad paid; after destroy() nothing is reported.
 */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxNativeAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final AppLovinSdk sdk;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.sdk = AppLovinSdk.getInstance(context);
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void loadAd() {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (sdk.serveLoad(adUnitId)) {
                listener.onNativeAdLoaded(null, new MaxAd(adUnitId, new MaxNativeAd(adUnitId)));
            } else {
                listener.onNativeAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
            }
        });
    }

    public void render(MaxNativeAdView nativeAdView, MaxAd ad) {
        nativeAdView.fill(ad.getNativeAd());
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }

    /** A blank ad holds nothing to release. */
    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        listener = null;
        revenueListener = null;
    }
}
