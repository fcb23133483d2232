package com.kw.unisdk.ironsource;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAdListener;
import com.kw.unisdk.servicebasic.UniService;
import com.kw.unisdk.servicebasic.config.UniConfig;
import com.kw.unisdk.servicebasic.log.UniLog;
import com.kw.unisdk.servicebasic.misc.UniExecutors;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.LevelPlayReward;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * use:IronSource(LevelPlay)广告服务
 * <p>
 * Its start initialises LevelPlay with the config's appKey and finishes when LevelPlay reports.
 * Ads are kept by ad unit id, one IronSourceAdObj each; every LevelPlay callback goes to that
 * object and to the game as an event whose JSON carries the ad unit id.
 */
public class IronSourceAds extends UniService {
    private static final String TAG = IronSourceAds.class.getName();

    /**
     * The game passes the ordinal, so the order must not change.
     */
    enum AdKind {
        REWARDED, INTERSTITIAL, BANNER, MREC, NATIVE
    }

    private final Map<String, IronSourceAdObj> ads = new ConcurrentHashMap<>();
    private final AdListener adListener = new AdListener();

    @Override
    protected boolean initService(Application app) {
        return true;
    }

    @Override
    protected void startService(JSONObject paramJson) {
        LevelPlay.init(getServiceConfig().optString("appKey"), new LevelPlay.InitListener() {
            @Override
            public void onInitSuccess() {
                finishStart(true);
                unityHandle("IronSourceOnInitSuccess");
            }

            @Override
            public void onInitFailed(String error) {
                UniLog.e(TAG, "LevelPlay init failed: %s", error);
                finishStart(false);
                Map<String, Object> event = new HashMap<>();
                event.put("error", error);
                unityHandle("IronSourceOnInitFailed", event);
            }
        });
    }

    /**
     * Creates the ad of this kind on the first call for the ad unit id, then loads it. Runs on the
     * main thread, since a banner or MREC view goes into the main activity's content.
     */
    void loadAd(final int type, final String adUnitId) {
        UniExecutors.getInstance().mainThreadExecute(new Runnable() {
            @Override
            public void run() {
                IronSourceAdObj ad = ads.get(adUnitId);
                if (ad == null) {
                    AdKind kind = AdKind.values()[type];
                    ad = new IronSourceAdObj(kind, createAd(kind, adUnitId));
                    ads.put(adUnitId, ad);
                }
                ad.loadAd();
            }
        });
    }

    /**
     * A banner or MREC view is added to the main activity's content at the bottom, hidden until
     * shown.
     */
    private Object createAd(AdKind kind, String adUnitId) {
        switch (kind) {
            case REWARDED:
                return new LevelPlayRewardedAd(adUnitId, adListener);
            case INTERSTITIAL:
                return new LevelPlayInterstitialAd(adUnitId, adListener);
            case NATIVE:
                return new LevelPlayNativeAd(adUnitId, adListener);
            default:
                Activity activity = UniConfig.getMainActivity();
                LevelPlayBannerAdView adView = new LevelPlayBannerAdView(activity, adUnitId,
                        kind == AdKind.MREC ? LevelPlayAdSize.MEDIUM_RECTANGLE : LevelPlayAdSize.BANNER);
                adView.setBannerListener(adListener);
                adView.setVisibility(View.GONE);
                activity.addContentView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
                return adView;
        }
    }

    /**
     * Logs an error when no ad was loaded under this id (or it was destroyed).
     */
    private IronSourceAdObj getAd(String adUnitId) {
        IronSourceAdObj ad = ads.get(adUnitId);
        if (ad == null) {
            UniLog.e(TAG, "no ad %s", adUnitId);
        }
        return ad;
    }

    boolean isAdReady(String adUnitId) {
        IronSourceAdObj ad = ads.get(adUnitId);
        return ad != null && ad.isReady();
    }

    void showAd(String adUnitId, String placement) {
        IronSourceAdObj ad = getAd(adUnitId);
        if (ad != null) {
            ad.showAd(placement, UniConfig.getMainActivity());
        }
    }

    void hideAd(String adUnitId) {
        IronSourceAdObj ad = getAd(adUnitId);
        if (ad != null) {
            ad.hideAd(UniConfig.getMainActivity());
        }
    }

    /**
     * The ad is forgotten at once and destroyed on the main thread; a later load makes a new one.
     */
    void destroyAd(String adUnitId) {
        final IronSourceAdObj ad = ads.remove(adUnitId);
        if (ad != null) {
            UniExecutors.getInstance().mainThreadExecute(new Runnable() {
                @Override
                public void run() {
                    ad.destroy();
                }
            });
        }
    }

    /**
     * "" when no ad is kept under this id.
     */
    String getAdViewLayout(String adUnitId) {
        IronSourceAdObj ad = getAd(adUnitId);
        return ad == null ? "" : ad.getAdViewLayout();
    }

    void pauseAutoRefresh(String adUnitId) {
        IronSourceAdObj ad = getAd(adUnitId);
        if (ad != null) {
            ad.pauseAutoRefresh();
        }
    }

    void resumeAutoRefresh(String adUnitId) {
        IronSourceAdObj ad = getAd(adUnitId);
        if (ad != null) {
            ad.resumeAutoRefresh();
        }
    }

    /**
     * The event's JSON: the ad unit id, and the placement when the callback has one.
     */
    private Map<String, Object> event(String adUnitId, String placement) {
        Map<String, Object> event = new HashMap<>();
        event.put("adUnitId", adUnitId);
        if (placement != null) {
            event.put("placement", placement);
        }
        return event;
    }

    private Map<String, Object> event(LevelPlayAdError error, String placement) {
        Map<String, Object> event = event(error.getAdUnitId(), placement);
        event.put("error", error.getErrorMessage());
        return event;
    }

    /**
     * One listener for every ad, which finds the ad by its ad unit id. A load callback for an ad
     * destroyed meanwhile is dropped; a show's callbacks always reach the game.
     */
    private class AdListener implements LevelPlayRewardedAdListener, LevelPlayInterstitialAdListener,
            LevelPlayBannerAdViewListener, LevelPlayNativeAdListener {

        @Override
        public void onAdLoaded(LevelPlayAdInfo info) {
            IronSourceAdObj ad = getAd(info.getAdUnitId());
            if (ad != null) {
                ad.onAdLoaded();
                unityHandle("IronSourceOnAdLoaded", event(info.getAdUnitId(), null));
            }
        }

        @Override
        public void onAdLoadFailed(LevelPlayAdError error) {
            IronSourceAdObj ad = getAd(error.getAdUnitId());
            if (ad != null) {
                ad.onAdLoadFailed();
                unityHandle("IronSourceOnAdLoadFailed", event(error, null));
            }
        }

        @Override
        public void onAdDisplayed(LevelPlayAdInfo info) {
            unityHandle("IronSourceOnAdDisplayed", event(info.getAdUnitId(), info.getPlacement()));
        }

        @Override
        public void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo info) {
            IronSourceAdObj ad = getAd(error.getAdUnitId());
            if (ad != null) {
                ad.onAdDisplayFailed();
            }
            unityHandle("IronSourceOnAdDisplayFailed", event(error, info.getPlacement()));
        }

        @Override
        public void onAdRewarded(LevelPlayReward reward, LevelPlayAdInfo info) {
            Map<String, Object> rewardMap = new HashMap<>();
            rewardMap.put("name", reward.getName());
            rewardMap.put("amount", reward.getAmount());
            Map<String, Object> event = event(info.getAdUnitId(), info.getPlacement());
            event.put("reward", rewardMap);
            unityHandle("IronSourceOnAdRewarded", event);
        }

        @Override
        public void onAdClosed(LevelPlayAdInfo info) {
            IronSourceAdObj ad = getAd(info.getAdUnitId());
            if (ad != null) {
                ad.onAdClosed();
            }
            unityHandle("IronSourceOnAdClosed", event(info.getAdUnitId(), info.getPlacement()));
        }

        @Override
        public void onAdLoaded(LevelPlayNativeAd nativeAd, LevelPlayAdInfo info) {
            IronSourceAdObj ad = getAd(info.getAdUnitId());
            if (ad != null) {
                ad.onNativeAdLoaded(nativeAd);
                unityHandle("IronSourceOnAdLoaded", event(info.getAdUnitId(), null));
            }
        }

        @Override
        public void onAdLoadFailed(LevelPlayNativeAd nativeAd, LevelPlayAdError error) {
            IronSourceAdObj ad = getAd(error.getAdUnitId());
            if (ad != null) {
                ad.onNativeAdLoadFailed();
                unityHandle("IronSourceOnAdLoadFailed", event(error, null));
            }
        }
    }
}
