/*
 * Stand-in for the AppLovin SDK's AppLovinPrivacySettings (the ad service is not rebuilt here):
 * keeps the three flags for tests to read.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static volatile boolean userConsent;
    public static volatile boolean doNotSell;
    public static volatile boolean ageRestrictedUser;

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        userConsent = hasUserConsent;
    }

    public static void setDoNotSell(boolean value, Context context) {
        doNotSell = value;
    }

    public static void setIsAgeRestrictedUser(boolean value, Context context) {
        ageRestrictedUser = value;
    }
}
