/*
 * Stand-in for LevelPlay's rewarded ad (the ad service is not rebuilt here): a load makes it
 * ready (unless LevelPlay.failNextLoad was called); a show of a ready ad uses it up and reports
 * displayed, a reward of one unit named after the placement, then closed; a show of an ad that
 * is not ready reports display failed. Callbacks come on the main looper.
 */
package com.unity3d.mediation.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayReward;

public class LevelPlayRewardedAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final LevelPlayRewardedAdListener listener;
    private boolean ready;

    public LevelPlayRewardedAd(String adUnitId, LevelPlayRewardedAdListener listener) {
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

    public void showAd(Activity activity, final String placement) {
        final LevelPlayAdInfo info = new LevelPlayAdInfo(adUnitId, placement);
        if (!ready) {
            main.post(() -> listener.onAdDisplayFailed(new LevelPlayAdError(adUnitId, "no ad ready"), info));
            return;
        }
        ready = false;
        main.post(() -> {
            listener.onAdDisplayed(info);
            listener.onAdRewarded(new LevelPlayReward(placement, 1), info);
            listener.onAdClosed(info);
        });
    }
}
