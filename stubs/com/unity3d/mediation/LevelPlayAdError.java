/*
 * Stand-in for LevelPlay's ad error (the ad service is not rebuilt here): the ad unit whose load
 * or show failed, and why.
 */
package com.unity3d.mediation;

public class LevelPlayAdError {
    private final String adUnitId;
    private final String errorMessage;

    public LevelPlayAdError(String adUnitId, String errorMessage) {
        this.adUnitId = adUnitId;
        this.errorMessage = errorMessage;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
