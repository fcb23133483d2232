/*
 * Stand-in for the AppLovin SDK's AppLovinSdkSettings (the ad service is not rebuilt here): keeps the
 * mute and the extra parameters for tests to read.
 */
package com.applovin.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppLovinSdkSettings {
    public boolean muted;
    public final Map<String, String> extraParameters = new ConcurrentHashMap<>();

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }
}
