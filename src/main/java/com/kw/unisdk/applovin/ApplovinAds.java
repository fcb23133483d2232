/*
 * Routes the game's AppLovin MAX ad calls, by ad unit id, to one ApplovinAdObj per unit, and turns
 * SDK callbacks into game events through AppLovinService.sendEvent. A unit must be activated
 * first: activateAdLoad builds its SDK object on the main thread and registers it in adObjs. Every
 * other call looks the unit up there and does nothing if it is absent. A native unit starts on a
 * MaxNativeAdLoader and can move to a NativeAdPlacer on a placer load; placerUnits tracks which
 * units have moved. Callbacks update the unit's wrapper before the event is sent.
 */
package com.kw.unisdk.applovin;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.kw.unisdk.applovin.ApplovinNative.NativeAdPlacer;
import com.kw.unisdk.servicebasic.config.UniConfig;
import com.kw.unisdk.servicebasic.misc.UniExecutors;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Keeps one ApplovinAdObj per ad unit id and is the listener of every SDK ad object: each
 * callback goes to the unit's ApplovinAdObj and, as one event, to the game. Every event's JSON
 * has "adUnitId"; failures add "errorCode" and "errorMessage", rewards "rewardLabel" and
 * "rewardAmount".
 */
public class ApplovinAds implements MaxRewardedAdListener, MaxAdViewAdListener, MaxAdRevenueListener {
    // The game passes the ordinal as the ad type, so the order must not change.
    public enum AdKind {
        /**
         * Ordinal 0. AppLovinService.activateAdLoad picks a constant by index, so type 2 gives
         * INTERSTITIAL and type 6 or more is rejected.
         */
        APPOPEN,
        REWARDED,
        INTERSTITIAL,
        BANNER,
        MREC,
        /**
         * NATIVE is the last value, so it is the kind built by activateAdLoad's default branch.
         */
        NATIVE
    }

    /**
     * These strings go unchanged to AppLovinService.sendEvent as event names.
     */
    private static final String EVENT_AD_LOADED = "OnAppLovinAdLoaded";
    private static final String EVENT_AD_LOAD_FAILED = "OnAppLovinAdLoadFailed";
    private static final String EVENT_AD_DISPLAYED = "OnAppLovinAdDisplayed";
    private static final String EVENT_AD_DISPLAY_FAILED = "OnAppLovinAdDisplayFailed";
    private static final String EVENT_AD_HIDDEN = "OnAppLovinAdHidden";
    private static final String EVENT_AD_CLICKED = "OnAppLovinAdClicked";
    private static final String EVENT_AD_EXPANDED = "OnAppLovinAdExpanded";
    private static final String EVENT_AD_COLLAPSED = "OnAppLovinAdCollapsed";
    private static final String EVENT_AD_REVENUE_PAID = "OnAppLovinAdRevenuePaid";
    private static final String EVENT_USER_REWARDED = "OnAppLovinUserRewarded";
    /**
     * Native loads, from either a loader or a placer, report success under this name instead of
     * OnAppLovinAdLoaded.
     */
    private static final String EVENT_NATIVE_AD_LOADED = "OnAppLovinNativeAdLoaded";
    private static final String EVENT_NATIVE_AD_LOAD_FAILED = "OnAppLovinNativeAdLoadFailed";

    // A native JSON with this key loads through a NativeAdPlacer.
    private static final String KEY_PLACER_LIST_COUNT = "placerListCount";

    /**
     * Sizes are in dp and converted to pixels at the display density: at density 2 a banner is 100
     * px tall and an MREC is 600 by 500 px.
     */
    private static final int BANNER_HEIGHT_DP = 50;
    private static final int MREC_WIDTH_DP = 300;
    private static final int MREC_HEIGHT_DP = 250;

    /**
     * The only way out for events: every send path ends in its sendEvent.
     */
    private final AppLovinService service;
    /**
     * A concurrent map, because activateAdLoad writes it inside a main-thread task while lookups
     * and removals run on whichever thread calls in.
     */
    private final Map<String, ApplovinAdObj> adObjs = new ConcurrentHashMap<>();
    // Native units whose ApplovinAdObj wraps a NativeAdPlacer instead of a MaxNativeAdLoader.
    private final Set<String> placerUnits = ConcurrentHashMap.newKeySet();

    /**
     * A separate listener, because native loaders report through MaxNativeAdListener; it is set on
     * every MaxNativeAdLoader built in activateAdLoad.
     */
    private final MaxNativeAdListener nativeAdListener = new MaxNativeAdListener() {
        @Override
        public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
            // The wrapper may be gone if the unit was destroyed while loading; the event is still
            // sent.
            ApplovinAdObj adObj = adObjs.get(ad.getAdUnitId());
            if (adObj != null) {
                adObj.onNativeLoaded(ad);
            }
            send(EVENT_NATIVE_AD_LOADED, ad.getAdUnitId());
        }

        @Override
        public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
            ApplovinAdObj adObj = adObjs.get(adUnitId);
            if (adObj != null) {
                adObj.onNativeAdLoadFailed();
            }
            sendError(EVENT_NATIVE_AD_LOAD_FAILED, adUnitId, error);
        }

        @Override
        public void onNativeAdClicked(MaxAd ad) {
            send(EVENT_AD_CLICKED, ad.getAdUnitId());
        }
    };

    /**
     * AppLovinService builds it and passes itself as the event sink.
     */
    ApplovinAds(AppLovinService service) {
        this.service = service;
    }

    /**
     * Makes the unit's SDK object on the main thread and loads it. A unit activated again gets a
     * new object, so the game destroys the old one first. A banner or MREC view is added, hidden,
     * at the bottom centre of the game's view. NATIVE only makes the loader: native ads load
     * through loadNativeAd.
     */
    void activateAdLoad(final AdKind kind, final String adUnitId) {
        // The body runs later on the main thread, so until then the unit is absent from adObjs and
        // isAdReady returns false.
        UniExecutors.getInstance().mainThreadExecute(new Runnable() {
            @Override
            public void run() {
                Activity activity = UniConfig.getMainActivity();
                Object sdkAd;
                switch (kind) {
                    case APPOPEN:
                        MaxAppOpenAd appOpenAd = new MaxAppOpenAd(adUnitId, activity);
                        appOpenAd.setListener(ApplovinAds.this);
                        appOpenAd.setRevenueListener(ApplovinAds.this);
                        sdkAd = appOpenAd;
                        break;
                    case REWARDED:
                        // Unlike the constructors of the other kinds, getInstance returns the
                        // SDK's shared rewarded object for this unit id.
                        MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
                        rewardedAd.setListener(ApplovinAds.this);
                        rewardedAd.setRevenueListener(ApplovinAds.this);
                        sdkAd = rewardedAd;
                        break;
                    case INTERSTITIAL:
                        MaxInterstitialAd interstitialAd = new MaxInterstitialAd(adUnitId, activity);
                        interstitialAd.setListener(ApplovinAds.this);
                        interstitialAd.setRevenueListener(ApplovinAds.this);
                        sdkAd = interstitialAd;
                        break;
                    case BANNER:
                    case MREC:
                        sdkAd = createAdView(kind, adUnitId, activity);
                        break;
                    default:
                        MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(adUnitId, activity);
                        nativeAdLoader.setNativeAdListener(nativeAdListener);
                        nativeAdLoader.setRevenueListener(ApplovinAds.this);
                        sdkAd = nativeAdLoader;
                }
                ApplovinAdObj adObj = new ApplovinAdObj(kind, sdkAd);
                adObjs.put(adUnitId, adObj);
                // Clearing the placer mark makes a reactivated native unit start again on its
                // loader.
                placerUnits.remove(adUnitId);
                // The wrapper is registered before loading, so callbacks for this load find it.
                adObj.load();
            }
        });
    }

    private MaxAdView createAdView(AdKind kind, String adUnitId, Activity activity) {
        boolean isMrec = kind == AdKind.MREC;
        MaxAdView adView = isMrec ? new MaxAdView(adUnitId, MaxAdFormat.MREC, activity)
                : new MaxAdView(adUnitId, activity);
        adView.setListener(this);
        adView.setRevenueListener(this);
        // A banner spans the full width; an MREC has a fixed 300 dp width.
        int width = isMrec ? (int) ApplovinAdUtils.convertDpToPixel(activity, MREC_WIDTH_DP)
                : ViewGroup.LayoutParams.MATCH_PARENT;
        // For example, at density 3 the banner height is 150 px and the MREC is 900 by 750 px.
        int height = (int) ApplovinAdUtils.convertDpToPixel(activity, isMrec ? MREC_HEIGHT_DP : BANNER_HEIGHT_DP);
        // The view starts GONE, so loading it does not by itself put it on screen.
        adView.setVisibility(View.GONE);
        activity.addContentView(adView, new FrameLayout.LayoutParams(width, height,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return adView;
    }

    /**
     * False both for unknown units and for units whose wrapper is not ready.
     */
    boolean isAdReady(String adUnitId) {
        ApplovinAdObj adObj = adObjs.get(adUnitId);
        return adObj != null && adObj.isReady();
    }

    void showAd(String adUnitId, String placement, String customData) {
        ApplovinAdObj adObj = adObjs.get(adUnitId);
        if (adObj != null) {
            adObj.show(placement, customData);
        }
    }

    void setAdExtra(String adUnitId, String key, String value) {
        ApplovinAdObj adObj = adObjs.get(adUnitId);
        if (adObj != null) {
            adObj.setExtraParameter(key, value);
        }
    }

    /**
     * Releases the unit and forgets it, so the game activates it again before its next use.
     */
    void destroyAd(String adUnitId) {
        // Dropping the placer mark lets a later placer load on a reactivated unit build a fresh
        // placer.
        placerUnits.remove(adUnitId);
        ApplovinAdObj adObj = adObjs.remove(adUnitId);
        if (adObj != null) {
            adObj.destroyAd();
        }
    }

    void stopAutoRefresh(String adUnitId) {
        // Only banner and MREC wrappers are affected; for other kinds the call is ignored.
        ApplovinAdObj adObj = findAdView(adUnitId);
        if (adObj != null) {
            adObj.stopAutoRefresh();
        }
    }

    void startAutoRefresh(String adUnitId) {
        ApplovinAdObj adObj = findAdView(adUnitId);
        if (adObj != null) {
            adObj.startAutoRefresh();
        }
    }

    void hideAdView(String adUnitId) {
        ApplovinAdObj adObj = adObjs.get(adUnitId);
        if (adObj != null) {
            adObj.hideAdView();
        }
    }

    String getAdViewLayout(String adUnitId) {
        ApplovinAdObj adObj = findAdView(adUnitId);
        // Returns an empty string for a missing unit or for a unit that is not a banner or MREC.
        return adObj == null ? "" : adObj.getAdViewLayout();
    }

    /**
     * The first load with placerListCount moves the unit from its loader to a NativeAdPlacer,
     * which later placer loads reuse.
     */
    void loadNativeAd(String adUnitId, JSONObject info) {
        ApplovinAdObj adObj = adObjs.get(adUnitId);
        if (adObj == null) {
            return;
        }
        // A null info counts as a loader load.
        boolean isPlacer = info != null && info.has(KEY_PLACER_LIST_COUNT);
        // Set.add is true only on the unit's first placer load, so a second placer load in a row
        // keeps the wrapper built by the first.
        if (isPlacer && placerUnits.add(adUnitId)) {
            adObj = new ApplovinAdObj(AdKind.NATIVE,
                    new NativeAdPlacer(UniConfig.getMainActivity(), adUnitId, this));
            adObjs.put(adUnitId, adObj);
        }
        // Also reached for loader loads, with isPlacer false.
        adObj.loadNativeAd(info, isPlacer);
    }

    void renderNativeAd(String adUnitId, JSONObject info) {
        ApplovinAdObj adObj = adObjs.get(adUnitId);
        if (adObj != null) {
            adObj.renderNativeAd(info);
        }
    }

    void nativeAdShowNext(String adUnitId) {
        ApplovinAdObj adObj = adObjs.get(adUnitId);
        if (adObj != null) {
            adObj.nativeAdShowNext();
        }
    }

    /**
     * The unit's ApplovinAdObj when it is a banner or MREC, else null.
     */
    private ApplovinAdObj findAdView(String adUnitId) {
        ApplovinAdObj adObj = adObjs.get(adUnitId);
        // The kind is fixed when the wrapper is built, so a unit activated as BANNER stays a view
        // until it is activated again.
        boolean isView = adObj != null
                && (adObj.getKind() == AdKind.BANNER || adObj.getKind() == AdKind.MREC);
        return isView ? adObj : null;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // The wrapper's state is updated before the event goes out.
        ApplovinAdObj adObj = adObjs.get(ad.getAdUnitId());
        if (adObj != null) {
            adObj.onAdLoaded();
        }
        send(EVENT_AD_LOADED, ad.getAdUnitId());
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        ApplovinAdObj adObj = adObjs.get(adUnitId);
        if (adObj != null) {
            adObj.onAdLoadFailed();
        }
        sendError(EVENT_AD_LOAD_FAILED, adUnitId, error);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        send(EVENT_AD_DISPLAYED, ad.getAdUnitId());
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        ApplovinAdObj adObj = adObjs.get(ad.getAdUnitId());
        if (adObj != null) {
            adObj.onAdDisplayFailed();
        }
        sendError(EVENT_AD_DISPLAY_FAILED, ad.getAdUnitId(), error);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // The SDK's hidden callback becomes the wrapper's closed state.
        ApplovinAdObj adObj = adObjs.get(ad.getAdUnitId());
        if (adObj != null) {
            adObj.onAdClosed();
        }
        send(EVENT_AD_HIDDEN, ad.getAdUnitId());
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        send(EVENT_AD_CLICKED, ad.getAdUnitId());
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
        send(EVENT_AD_EXPANDED, ad.getAdUnitId());
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        send(EVENT_AD_COLLAPSED, ad.getAdUnitId());
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        // Only the unit id is forwarded; the MaxAd's revenue figures are not sent.
        send(EVENT_AD_REVENUE_PAID, ad.getAdUnitId());
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // Reward events use the same base payload, with the label and amount added.
        Map<String, Object> payload = payload(ad.getAdUnitId());
        payload.put("rewardLabel", reward.getLabel());
        payload.put("rewardAmount", reward.getAmount());
        service.sendEvent(EVENT_USER_REWARDED, payload);
    }

    /**
     * Called by the unit's NativeAdPlacer when its first ad is in the list.
     */
    public void onNativeAdPlacerLoaded(String adUnitId) {
        // Uses the same event name as a loader load, so the game gets one loaded event for either
        // source.
        ApplovinAdObj adObj = adObjs.get(adUnitId);
        if (adObj != null) {
            adObj.onNativeAdPlacerLoaded();
        }
        send(EVENT_NATIVE_AD_LOADED, adUnitId);
    }

    public void onNativeAdPlacerClick(MaxAd ad) {
        send(EVENT_AD_CLICKED, ad.getAdUnitId());
    }

    public void onNativeAdPlacerRevenuePaid(MaxAd ad) {
        send(EVENT_AD_REVENUE_PAID, ad.getAdUnitId());
    }

    /**
     * A new mutable map on each call, so callers can add keys without touching other events.
     */
    private Map<String, Object> payload(String adUnitId) {
        Map<String, Object> payload = new HashMap<>();
        payload.put("adUnitId", adUnitId);
        return payload;
    }

    private void send(String event, String adUnitId) {
        service.sendEvent(event, payload(adUnitId));
    }

    private void sendError(String event, String adUnitId, MaxError error) {
        Map<String, Object> payload = payload(adUnitId);
        // Failure events add the SDK's numeric code and its message to the base payload.
        payload.put("errorCode", error.getCode());
        payload.put("errorMessage", error.getMessage());
        service.sendEvent(event, payload);
    }
}
