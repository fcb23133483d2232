/*
 * Stand-in for LevelPlay's banner view (the ad service is not rebuilt here): a view of its
 * LevelPlayAdSize whose load reports loaded (or failed, after LevelPlay.failNextLoad) on the main
 * looper to the listener set at that time. Resuming auto-refresh after a pause loads a fresh ad
 * at once; destroy drops the listener.
 */
package com.unity3d.mediation.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;

public class LevelPlayBannerAdView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final LevelPlayAdSize adSize;
    private LevelPlayBannerAdViewListener listener;
    private boolean refreshPaused;

    public LevelPlayBannerAdView(Context context, String adUnitId, LevelPlayAdSize adSize) {
        super(context);
        this.adUnitId = adUnitId;
        this.adSize = adSize;
    }

    public void setBannerListener(LevelPlayBannerAdViewListener listener) {
        this.listener = listener;
    }

    public LevelPlayAdSize getAdSize() {
        return adSize;
    }

    public void loadAd() {
        final String failure = LevelPlay.takeLoadFailure();
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (failure == null) {
                listener.onAdLoaded(new LevelPlayAdInfo(adUnitId, null));
            } else {
                listener.onAdLoadFailed(new LevelPlayAdError(adUnitId, failure));
            }
        });
    }

    public void pauseAutoRefresh() {
        refreshPaused = true;
    }

    public void resumeAutoRefresh() {
        if (refreshPaused) {
            refreshPaused = false;
            loadAd();
        }
    }

    public void destroy() {
        listener = null;
    }
}
