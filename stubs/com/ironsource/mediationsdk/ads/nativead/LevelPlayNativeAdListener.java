/*
 * Stand-in for LevelPlay's native ad listener (the ad service is not rebuilt here): the
 * callbacks of a native ad load.
 */
package com.ironsource.mediationsdk.ads.nativead;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public interface LevelPlayNativeAdListener {
    void onAdLoaded(LevelPlayNativeAd nativeAd, LevelPlayAdInfo info);

    void onAdLoadFailed(LevelPlayNativeAd nativeAd, LevelPlayAdError error);
}
