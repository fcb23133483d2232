/*
 * Stand-in for the AppLovin SDK's AppLovinSdk (the ad service is not rebuilt here): reports init on
 * the main looper, keeps settings, notes what it was asked to open or show, and answers the ad
 * objects' loads: a blank ad unless a test made the unit's next load fail.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    /** What was asked of the SDK, e.g. "initialize KEY", "creative debugger", "show UNIT PLACEMENT DATA". */
    public final List<String> notes = new CopyOnWriteArrayList<>();

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinCmpService cmpService = new AppLovinCmpService(this);
    private final Set<String> failingUnits = ConcurrentHashMap.newKeySet();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration,
                           SdkInitializationListener listener) {
        notes.add("initialize " + configuration.sdkKey);
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinCmpService getCmpService() {
        return cmpService;
    }

    public void showCreativeDebugger() {
        notes.add("creative debugger");
    }

    public void showMediationDebugger() {
        notes.add("mediation debugger");
    }

    /** Test-facing: the next load of this ad unit fails. */
    public void failNextLoad(String adUnitId) {
        failingUnits.add(adUnitId);
    }

    /** The ad service's answer to a load of this unit: true (a blank ad) unless failNextLoad asked otherwise. */
    public boolean serveLoad(String adUnitId) {
        return !failingUnits.remove(adUnitId);
    }
}
