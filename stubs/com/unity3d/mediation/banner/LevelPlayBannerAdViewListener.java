/*
 * Stand-in for LevelPlay's banner view listener (the ad service is not rebuilt here): the
 * callbacks of a banner or medium rectangle load.
 */
package com.unity3d.mediation.banner;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public interface LevelPlayBannerAdViewListener {
    void onAdLoaded(LevelPlayAdInfo info);

    void onAdLoadFailed(LevelPlayAdError error);
}
