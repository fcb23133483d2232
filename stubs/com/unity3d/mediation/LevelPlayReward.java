/*
 * Stand-in for LevelPlay's reward (the ad service is not rebuilt here): what a rewarded ad
 * grants, by name and amount.
 */
package com.unity3d.mediation;

public class LevelPlayReward {
    private final String name;
    private final int amount;

    public LevelPlayReward(String name, int amount) {
        this.name = name;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }
}
