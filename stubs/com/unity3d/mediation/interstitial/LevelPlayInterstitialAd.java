/*
 * Stand-in for LevelPlay's interstitial ad (the ad service is not rebuilt here): a load makes it
 * ready (unless LevelPlay.failNextLoad was called); a show of a ready ad uses it up and reports
 * displayed then closed; a show of an ad that is not ready reports display failed. Callbacks
 * come on the main looper.
 */
package com.unity3d.mediation.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public class LevelPlayInterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final LevelPlayInterstitialAdListener listener;
    private boolean ready;

    public LevelPlayInterstitialAd(String adUnitId, LevelPlayInterstitialAdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void loadAd() {
        final String failure = LevelPlay.takeLoadFailure();
        main.post(() -> {
            ready = failure == null;
            if (ready) {
                listener.onAdLoaded(new LevelPlayAdInfo(adUnitId, null));
            } else {
                listener.onAdLoadFailed(new LevelPlayAdError(adUnitId, failure));
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd(Activity activity, String placement) {
        final LevelPlayAdInfo info = new LevelPlayAdInfo(adUnitId, placement);
        if (!ready) {
            main.post(() -> listener.onAdDisplayFailed(new LevelPlayAdError(adUnitId, "no ad ready"), info));
            return;
        }
        ready = false;
        main.post(() -> {
            listener.onAdDisplayed(info);
            listener.onAdClosed(info);
        });
    }
}
