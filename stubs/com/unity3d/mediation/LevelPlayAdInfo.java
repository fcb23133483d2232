/*
 * Stand-in for LevelPlay's ad info (the ad service is not rebuilt here): the ad unit a callback
 * is about and, for a show, the placement it was shown for.
 */
package com.unity3d.mediation;

public class LevelPlayAdInfo {
    private final String adUnitId;
    private final String placement;

    public LevelPlayAdInfo(String adUnitId, String placement) {
        this.adUnitId = adUnitId;
        this.placement = placement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getPlacement() {
        return placement;
    }
}
