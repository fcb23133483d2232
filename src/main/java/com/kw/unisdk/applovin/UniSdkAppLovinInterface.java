/*
 * Static entry points that look up the lazily created AppLovinService singleton and forward each
 * call to it. When the service is inactive, getService logs an error and returns null, and each
 * method then returns without effect: isAdReady returns false, getAdViewLayout returns an empty
 * string, and the void methods do nothing. The native ad methods parse their JSON string argument
 * into a JSONObject before forwarding.
 */
package com.kw.unisdk.applovin;

import android.util.Log;

import com.kw.unisdk.servicebasic.misc.LazySingletonUtil;
import com.kw.unisdk.servicebasic.misc.UniUtility;

public class UniSdkAppLovinInterface {
    private static final String TAG = UniSdkAppLovinInterface.class.getName();

    /**
     * Returns the singleton only while it reports itself active, so every caller must handle null.
     */
    private static AppLovinService getService() {
        AppLovinService service = LazySingletonUtil.getInstance(AppLovinService.class);
        if (!service.isActive()) {
            Log.e(TAG, "AppLovinService is not active");
            return null;
        }
        return service;
    }

    /**
     * Consent, do-not-sell and age flags are forwarded as given; nothing is stored here when the
     * service is inactive.
     */
    public static void setHasUserConsent(boolean hasUserConsent) {
        AppLovinService service = getService();
        if (service == null) {
            return;
        }
        service.setHasUserConsent(hasUserConsent);
    }

    public static void setDoNotSell(boolean doNotSell) {
        AppLovinService service = getService();
        if (service == null) {
            return;
        }
        service.setDoNotSell(doNotSell);
    }

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser) {
        AppLovinService service = getService();
        if (service == null) {
            return;
        }
        service.setIsAgeRestrictedUser(isAgeRestrictedUser);
    }

    public static void setAdAudioMute(boolean mute) {
        AppLovinService service = getService();
        if (service == null) {
            return;
        }
        service.setAdAudioMute(mute);
    }

    /**
     * The key and value are passed through unchanged; no validation happens here.
     */
    public static void setExtraParameter(String key, String value) {
        AppLovinService service = getService();
        if (service == null) {
            return;
        }
        service.setExtraParameter(key, value);
    }

    /**
     * Both debugger calls are no-ops while the service is inactive.
     */
    public static void showCreativeDebugger() {
        AppLovinService service = getService();
        if (service == null) {
            return;
        }
        service.showCreativeDebugger();
    }

    public static void showMediationDebugger() {
        AppLovinService service = getService();
        if (service == null) {
            return;
        }
        service.showMediationDebugger();
    }

    public static void showCmpForExistingUser() {
        AppLovinService service = getService();
        if (service == null) {
            return;
        }
        service.showCmpForExistingUser();
    }

    /**
     * type and adUnitId are passed through as-is; their meaning is set by the service.
     */
    public static void activateAdLoad(int type, String adUnitId) {
        AppLovinService service = getService();
        if (service == null) {
            return;
        }
        service.activateAdLoad(type, adUnitId);
    }

    public static void setAdExtra(int type, String adUnitId, String key, String value) {
        AppLovinService service = getService();
        if (service == null) {
            return;
        }
        service.setAdExtra(type, adUnitId, key, value);
    }

    /**
     * Reports false when the service is inactive, the same answer as an ad that isn't loaded.
     */
    public static boolean isAdReady(String adUnitId) {
        AppLovinService service = getService();
        if (service == null) {
            return false;
        }

        return service.isAdReady(adUnitId);
    }

    /**
     * placement and customData are forwarded unchanged with the ad unit.
     */
    public static void showAd(String adUnitId, String placement, String customData) {
        AppLovinService service = getService();
        if (service == null) {
            return;
        }
        service.showAd(adUnitId, placement, customData);
    }

    /**
     * Forwards to the service's destroyAd under a different method name.
     */
    public static void destroyAdView(String adUnitId) {
        AppLovinService service = getService();
        if (service == null) {
            return;
        }

        service.destroyAd(adUnitId);
    }

    /**
     * Auto-refresh start and stop act per ad unit through the service.
     */
    public static void stopAutoRefresh(String adUnitId) {
        AppLovinService service = getService();
        if (service == null) {
            return;
        }

        service.stopAutoRefresh(adUnitId);
    }

    public static void startAutoRefresh(String adUnitId) {
        AppLovinService service = getService();
        if (service == null) {
            return;
        }

        service.startAutoRefresh(adUnitId);
    }

    public static void hideAdView(String adUnitId) {
        AppLovinService service = getService();
        if (service == null) {
            return;
        }
        service.hideAdView(adUnitId);
    }

    /**
     * Falls back to an empty string rather than null when the service is inactive.
     */
    public static String getAdViewLayout(String adUnitId) {
        AppLovinService service = getService();
        if (service == null) {
            return "";
        }

        return service.getAdViewLayout(adUnitId);
    }

    /**
     * The JSON text is converted to a JSONObject by UniUtility before the service sees it.
     */
    public static void renderNativeAd(String adUnitId, String jsonAdNative) {
        AppLovinService service = getService();
        if (service == null) {
            return;
        }

        service.renderNativeAd(adUnitId, UniUtility.convertStringToJsonObj(jsonAdNative));
    }

    /**
     * Same conversion as renderNativeAd; load and render take separate parameter strings.
     */
    public static void loadNativeAd(String adUnitId, String jsonAdNative) {
        AppLovinService service = getService();
        if (service == null) {
            return;
        }

        service.loadNativeAd(adUnitId, UniUtility.convertStringToJsonObj(jsonAdNative));
    }

    /**
     * Asks the service to advance the native ad for this unit.
     */
    public static void nativeAdShowNext(String adUnitId) {
        AppLovinService service = getService();
        if (service == null) {
            return;
        }

        service.nativeAdShowNext(adUnitId);
    }
}
