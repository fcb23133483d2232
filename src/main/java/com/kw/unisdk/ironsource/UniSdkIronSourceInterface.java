package com.kw.unisdk.ironsource;

import android.util.Log;

import com.kw.unisdk.servicebasic.misc.LazySingletonUtil;

/**
 * Static entry points into IronSourceAds. Every method returns early when the service is
 * inactive: void calls do nothing, isAdReady gives false and getAdViewLayout gives "".
 */
public class UniSdkIronSourceInterface {
    private static final String TAG = UniSdkIronSourceInterface.class.getName();

    /**
     * Returns null instead of throwing when the service is inactive. It logs an error on every
     * such call, so callers need only a null check.
     */
    private static IronSourceAds getService() {
        IronSourceAds service = LazySingletonUtil.getInstance(IronSourceAds.class);
        if (!service.isActive()) {
            Log.e(TAG, "IronSourceAds is not active");
            return null;
        }
        return service;
    }

    /**
     * type is the ordinal of IronSourceAds.AdKind: 0 rewarded, 1 interstitial, 2 banner, 3 MREC,
     * 4 native.
     */
    public static void loadAd(int type, String adUnitId) {
        IronSourceAds service = getService();
        if (service == null) {
            return;
        }
        service.loadAd(type, adUnitId);
    }

    /**
     * False also means the service is inactive, so callers cannot tell that apart from an ad that
     * is not loaded.
     */
    public static boolean isAdReady(String adUnitId) {
        IronSourceAds service = getService();
        if (service == null) {
            return false;
        }
        return service.isAdReady(adUnitId);
    }

    public static void showAd(String adUnitId, String placement) {
        IronSourceAds service = getService();
        if (service == null) {
            return;
        }
        service.showAd(adUnitId, placement);
    }

    public static void hideAd(String adUnitId) {
        IronSourceAds service = getService();
        if (service == null) {
            return;
        }
        service.hideAd(adUnitId);
    }

    public static void destroyAd(String adUnitId) {
        IronSourceAds service = getService();
        if (service == null) {
            return;
        }
        service.destroyAd(adUnitId);
    }

    /**
     * The empty string stands for "service inactive" or "no such ad". Callers should treat it as
     * no layout.
     */
    public static String getAdViewLayout(String adUnitId) {
        IronSourceAds service = getService();
        if (service == null) {
            return "";
        }
        return service.getAdViewLayout(adUnitId);
    }

    public static void pauseAutoRefresh(String adUnitId) {
        IronSourceAds service = getService();
        if (service == null) {
            return;
        }
        service.pauseAutoRefresh(adUnitId);
    }

    public static void resumeAutoRefresh(String adUnitId) {
        IronSourceAds service = getService();
        if (service == null) {
            return;
        }
        service.resumeAutoRefresh(adUnitId);
    }
}
