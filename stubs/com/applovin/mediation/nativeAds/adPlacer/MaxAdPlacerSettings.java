/*
 * Stand-in for the AppLovin SDK's MaxAdPlacerSettings (the ad service is not rebuilt here): ads go
 * at the fixed positions, then every repeatingInterval-th row after the last (under 2: none).
 */
package com.applovin.mediation.nativeAds.adPlacer;

import java.util.TreeSet;

public class MaxAdPlacerSettings {
    final String adUnitId;
    private final TreeSet<Integer> fixedPositions = new TreeSet<>();
    private int repeatingInterval;

    public MaxAdPlacerSettings(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void addFixedPosition(int position) {
        fixedPositions.add(position);
    }

    public void resetFixedPositions() {
        fixedPositions.clear();
    }

    public void setRepeatingInterval(int repeatingInterval) {
        this.repeatingInterval = repeatingInterval;
    }

    boolean isAdPosition(int position) {
        if (fixedPositions.contains(position)) {
            return true;
        }
        int last = fixedPositions.isEmpty() ? -1 : fixedPositions.last();
        return repeatingInterval >= 2 && position > last && (position - last) % repeatingInterval == 0;
    }
}
