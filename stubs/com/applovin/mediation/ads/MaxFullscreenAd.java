/*
 * Part of the AppLovin SDK stand-in (the ad service is not rebuilt here): the app open,
 * interstitial and rewarded ad. A load is answered on the main looper (see AppLovinSdk.serveLoad).
 * A show uses up the ad, is noted with placement and custom data, and reports displayed, paid,
 * (rewarded) and hidden, or a failed display when no ad is loaded.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

abstract class MaxFullscreenAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final AppLovinSdk sdk;
    private final Map<String, String> extraParameters = new HashMap<>();
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    MaxFullscreenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.sdk = AppLovinSdk.getInstance(context);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public boolean isReady() {
        return ad != null;
    }

    public void loadAd() {
        handler.post(() -> {
            if (sdk.serveLoad(adUnitId)) {
                ad = new MaxAd(adUnitId, null);
                listener.onAdLoaded(ad);
            } else {
                listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
            }
        });
    }

    public void showAd(String placement, String customData) {
        sdk.notes.add("show " + adUnitId + " " + placement + " " + customData);
        final MaxAd shown = ad;
        ad = null;
        handler.post(() -> {
            if (shown == null) {
                listener.onAdDisplayFailed(new MaxAd(adUnitId, null), new MaxError(-1, "No ad loaded"));
                return;
            }
            listener.onAdDisplayed(shown);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(shown);
            }
            onShown(shown);
            listener.onAdHidden(shown);
        });
    }

    /** Runs between display and hide; a rewarded ad grants its reward here. */
    void onShown(MaxAd shown) {
    }
}
