/*
 * Stand-in for the AppLovin SDK's MaxAdFormat (the ad service is not rebuilt here): the MREC format.
 */
package com.applovin.mediation;

public class MaxAdFormat {
    public static final MaxAdFormat MREC = new MaxAdFormat();

    private MaxAdFormat() {
    }
}
