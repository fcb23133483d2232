package com.kw.unisdk.applovin;

import android.app.Application;
import android.content.Context;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.kw.unisdk.servicebasic.UniService;
import com.kw.unisdk.servicebasic.config.UniConfig;
import com.kw.unisdk.servicebasic.log.UniLog;

import java.util.Map;

import org.json.JSONObject;

/**
 * The AppLovin MAX service behind UniSdkAppLovinInterface. It becomes active once the SDK reports
 * that it is initialised; the ad calls go, by ad unit id, to one ApplovinAds.
 */
public class AppLovinService extends UniService {
    private static final String TAG = AppLovinService.class.getName();

    private static final String ID_SDK_KEY = "sdkKey";

    private final ApplovinAds ads = new ApplovinAds(this);

    /**
     * Nothing to prepare: the SDK is initialised when the game starts the service.
     */
    @Override
    protected boolean initService(Application app) {
        return true;
    }

    /**
     * Initialises the SDK with the "sdkKey" of the service config. The start finishes in the
     * SDK's callback, so the service stays inactive until then.
     */
    @Override
    protected void startService(JSONObject paramJson) {
        String sdkKey = getServiceConfig().optString(ID_SDK_KEY);
        UniLog.d(TAG, "startService sdkKey %s", sdkKey);
        AppLovinSdkInitializationConfiguration configuration =
                AppLovinSdkInitializationConfiguration.builder(sdkKey, context()).build();
        getSdk().initialize(configuration, sdkConfiguration -> {
            UniLog.d(TAG, "AppLovin SDK initialized");
            finishStart(true);
        });
    }

    private Context context() {
        return UniConfig.getAppContext();
    }

    private AppLovinSdk getSdk() {
        return AppLovinSdk.getInstance(context());
    }

    /**
     * Lets ApplovinAds reach the game.
     */
    void sendEvent(String event, Map<String, Object> payload) {
        unityHandle(event, payload);
    }

    public void setHasUserConsent(boolean hasUserConsent) {
        AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, context());
    }

    public void setDoNotSell(boolean doNotSell) {
        AppLovinPrivacySettings.setDoNotSell(doNotSell, context());
    }

    public void setIsAgeRestrictedUser(boolean isAgeRestrictedUser) {
        AppLovinPrivacySettings.setIsAgeRestrictedUser(isAgeRestrictedUser, context());
    }

    public void setAdAudioMute(boolean mute) {
        getSdk().getSettings().setMuted(mute);
    }

    public void setExtraParameter(String key, String value) {
        getSdk().getSettings().setExtraParameter(key, value);
    }

    public void showCreativeDebugger() {
        getSdk().showCreativeDebugger();
    }

    public void showMediationDebugger() {
        getSdk().showMediationDebugger();
    }

    public void showCmpForExistingUser() {
        getSdk().getCmpService().showCmpForExistingUser(UniConfig.getMainActivity(),
                error -> UniLog.d(TAG, "showCmpForExistingUser completed, error: %s", error));
    }

    /**
     * type is the ordinal of ApplovinAds.AdKind; any other number is logged and ignored.
     */
    public void activateAdLoad(int type, String adUnitId) {
        ApplovinAds.AdKind[] kinds = ApplovinAds.AdKind.values();
        if (type < 0 || type >= kinds.length) {
            UniLog.e(TAG, "activateAdLoad: unknown ad type %d", type);
            return;
        }
        ads.activateAdLoad(kinds[type], adUnitId);
    }

    /**
     * The ad is found by its unit id; type is not needed for that.
     */
    public void setAdExtra(int type, String adUnitId, String key, String value) {
        ads.setAdExtra(adUnitId, key, value);
    }

    public boolean isAdReady(String adUnitId) {
        return ads.isAdReady(adUnitId);
    }

    public void showAd(String adUnitId, String placement, String customData) {
        ads.showAd(adUnitId, placement, customData);
    }

    public void destroyAd(String adUnitId) {
        ads.destroyAd(adUnitId);
    }

    public void stopAutoRefresh(String adUnitId) {
        ads.stopAutoRefresh(adUnitId);
    }

    public void startAutoRefresh(String adUnitId) {
        ads.startAutoRefresh(adUnitId);
    }

    public void hideAdView(String adUnitId) {
        ads.hideAdView(adUnitId);
    }

    public String getAdViewLayout(String adUnitId) {
        return ads.getAdViewLayout(adUnitId);
    }

    public void renderNativeAd(String adUnitId, JSONObject info) {
        ads.renderNativeAd(adUnitId, info);
    }

    public void loadNativeAd(String adUnitId, JSONObject info) {
        ads.loadNativeAd(adUnitId, info);
    }

    public void nativeAdShowNext(String adUnitId) {
        ads.nativeAdShowNext(adUnitId);
    }
}
