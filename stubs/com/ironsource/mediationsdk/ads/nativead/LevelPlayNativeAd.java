/*
 * Stand-in for LevelPlay's native ad (the ad service is not rebuilt here): a load (unless
 * LevelPlay.failNextLoad was called) fills it, on the main looper, with a title and body naming
 * its ad unit and an "Install" call to action, no icon, and reports it loaded; destroyAd empties
 * it.
 */
package com.ironsource.mediationsdk.ads.nativead;

import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdDataInterface;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public class LevelPlayNativeAd implements NativeAdDataInterface {
    private final String adUnitId;
    private final LevelPlayNativeAdListener listener;
    private String title;
    private String body;
    private String callToAction;

    public LevelPlayNativeAd(String adUnitId, LevelPlayNativeAdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void loadAd() {
        final String failure = LevelPlay.takeLoadFailure();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure != null) {
                listener.onAdLoadFailed(this, new LevelPlayAdError(adUnitId, failure));
                return;
            }
            title = "Ad of " + adUnitId;
            body = "A native ad served for " + adUnitId;
            callToAction = "Install";
            listener.onAdLoaded(this, new LevelPlayAdInfo(adUnitId, null));
        });
    }

    public void destroyAd() {
        title = null;
        body = null;
        callToAction = null;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public Image getIcon() {
        return null;
    }

    @Override
    public String getCallToAction() {
        return callToAction;
    }
}
