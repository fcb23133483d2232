/*
 * Wraps one LevelPlay ad object whose concrete type is chosen by kind: rewarded, interstitial,
 * banner, MREC or native. loadAd, isReady, showAd and destroy each switch on kind and cast adObj
 * to the matching SDK class. The SDK callbacks drive onAdLoaded, onAdLoadFailed, onNativeAdLoaded
 * and onNativeAdLoadFailed, which update the local ready flags and the retry counter. onAdClosed
 * and onAdDisplayFailed start a new load. Rewarded and interstitial readiness comes from the SDK,
 * while banner, MREC and native readiness come from flags kept here, and view changes are posted
 * to the main thread.
 */
package com.kw.unisdk.ironsource;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ironsource.mediationsdk.ads.nativead.LevelPlayMediaView;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.ads.nativead.NativeAdLayout;
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdDataInterface;
import com.kw.unisdk.servicebasic.config.UniConfig;
import com.kw.unisdk.servicebasic.log.UniLog;
import com.kw.unisdk.servicebasic.misc.UniExecutors;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * use:IronSource广告适配器
 */

public class IronSourceAdObj {
    private static final String TAG = IronSourceAdObj.class.getName();

    // 标记广告是否加载成功
    private boolean bannerIsReady;
    /**
     * Set by onNativeAdLoaded and cleared only in destroy.
     */
    private boolean nativeIsReady;
    private boolean mrecIsReady;
    /**
     * True while a native load is in flight, so that loadAd does not start a second one; either
     * native callback clears it.
     */
    private boolean nativeLoading;
    /**
     * Loaded native ad read by showNativeAd without a null check, so a native show needs
     * onNativeAdLoaded to have run first.
     */
    private LevelPlayNativeAd mNativeAd;
    // The native layout that showNativeAd put on the game's screen.
    private NativeAdLayout mNativeAdLayout;

    private IronSourceAds.AdKind kind;
    /**
     * Cast according to kind everywhere, so an object that does not match its kind fails with
     * ClassCastException.
     */
    private Object adObj;

    /**
     * Consecutive load failures, used for the backoff delay and reset to zero by onAdLoaded.
     */
    private int retryAttempt;

    IronSourceAdObj(IronSourceAds.AdKind kind, Object adObj) {
        this.kind = kind;
        this.adObj = adObj;
    }

    IronSourceAds.AdKind getKind() {
        return this.kind;
    }

    void loadAd() {
        switch (kind) {
            case REWARDED:
                ((LevelPlayRewardedAd) adObj).loadAd();
                break;
            case INTERSTITIAL:
                ((LevelPlayInterstitialAd) adObj).loadAd();
                break;
            case BANNER:
            case MREC:
                UniLog.d(TAG, "banner load");

                ((LevelPlayBannerAdView) adObj).loadAd();
                break;
            case NATIVE:
                // mNativeAd is cleared only in destroy, so once a native ad has loaded, later
                // loadAd calls (such as those from onAdClosed) do nothing until destroy.
                if (mNativeAd == null && !nativeLoading) {
                    UniLog.d(TAG, "native load");

                    nativeLoading = true;
                    ((LevelPlayNativeAd) adObj).loadAd();
                }
                break;
            default:
                break;
        }
    }

    boolean isReady() {
        switch (kind) {
            case REWARDED:
                return ((LevelPlayRewardedAd) adObj).isAdReady();
            case INTERSTITIAL:
                return ((LevelPlayInterstitialAd) adObj).isAdReady();
            case BANNER:
                // The banner and MREC flags are set by onAdLoaded and cleared only by destroy.
                return bannerIsReady;
            case MREC:
                return mrecIsReady;
            case NATIVE:
                return nativeIsReady;
            default:
                return false;
        }
    }

    void showAd(final String placement, final Activity activity) {
        switch (kind) {
            case REWARDED:
                ((LevelPlayRewardedAd) adObj).showAd(activity, placement);
                break;
            case INTERSTITIAL:
                // 展示插屏广告
                ((LevelPlayInterstitialAd) adObj).showAd(activity, placement);
                break;
            case BANNER:
            case MREC:
                // Only makes the view visible; the banner view is expected to be placed in a
                // layout already.
                UniExecutors.getInstance().mainThreadExecute(new Runnable() {
                    @Override
                    public void run() {
                        if (adObj != null) {
                            ((LevelPlayBannerAdView) adObj).setVisibility(View.VISIBLE);
                        }
                    }
                });
                break;
            case NATIVE:
                showNativeAd(activity);
                break;
            default:
                break;
        }
    }

    //onAdLoaded重置尝试次数
    void onAdLoaded() {
        // A success ends the failure streak, so the next failure waits only 2 seconds again.
        this.retryAttempt = 0;

        if (kind == IronSourceAds.AdKind.BANNER) {
            bannerIsReady = true;
        }
        if (kind == IronSourceAds.AdKind.MREC) {
            mrecIsReady = true;
        }
    }

    //onAdLoadFailed延迟重试（指数退避，最长64秒）
    void onAdLoadFailed() {
        this.retryAttempt++;
        // The counter is incremented first, so failure 1 waits 2^1 = 2 s, failure 3 waits 8 s, and
        // failure 6 and later wait 2^6 = 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
        // Retries on the main thread after the delay through the same loadAd, so the native guard
        // still applies.
        UniExecutors.getInstance().mainThreadExecute(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, delayMillis);
    }

    /**
     * For a native ad this is a no-op while mNativeAd is still held.
     */
    void onAdClosed() {
        // 自动重新加载广告
        loadAd();
    }

    void onAdDisplayFailed() {
        loadAd();
    }

    void destroy() {
        // The listener is cleared before removal and destroy so that the view sends no further
        // callbacks to this object.
        if (adObj instanceof LevelPlayBannerAdView) {
            LevelPlayBannerAdView adView = ((LevelPlayBannerAdView) adObj);
            adView.setBannerListener(null);
            ViewParent parent = adView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adView);
            }
            adView.destroy();
        }
        switch (kind) {
            case BANNER:
                bannerIsReady = false;
                break;
            case MREC:
                mrecIsReady = false;
                break;
            case NATIVE:
                nativeIsReady = false;
                ((LevelPlayNativeAd) adObj).destroyAd();
                mNativeAd = null;
                removeNativeAdLayout();
                break;
            default:
                break;
        }
    }

    /**
     * Casts adObj to a banner view, so this is valid only for BANNER and MREC objects.
     */
    public void hideAd(Activity activity) {
        UniExecutors.getInstance().mainThreadExecute(new Runnable() {
            @Override
            public void run() {
                if (adObj != null) {
                    ((LevelPlayBannerAdView) adObj).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Stores the loaded ad for showNativeAd and re-enables loading.
     */
    void onNativeAdLoaded(LevelPlayNativeAd nativeAd) {
        nativeLoading = false;
        nativeIsReady = true;
        mNativeAd = nativeAd;
    }

    /**
     * Only clears the in-flight flag; unlike onAdLoadFailed, no delayed retry is scheduled here.
     */
    void onNativeAdLoadFailed() {
        nativeLoading = false;
    }

    /**
     * Valid only for banner views, because of the cast.
     */
    public void resumeAutoRefresh() {
        ((LevelPlayBannerAdView) adObj).resumeAutoRefresh();
    }

    public void pauseAutoRefresh() {
        ((LevelPlayBannerAdView) adObj).pauseAutoRefresh();
    }

    /**
     * Returns JSON in which origin_x and origin_y hold the ad size in dp as strings, and width and
     * height hold it in pixels as ints. For example, 320x50 dp at density 2.0 gives 640x100.
     */
    String getAdViewLayout() {
        int layoutWidth, layoutHeight;
        LevelPlayAdSize adSize = ((LevelPlayBannerAdView) adObj).getAdSize();
        layoutWidth = dpToPx(UniConfig.getMainActivity(), adSize.getWidth());
        layoutHeight = dpToPx(UniConfig.getMainActivity(), adSize.getHeight());
        UniLog.d(TAG, "layoutWidth : %s, layoutHeight:%s", layoutWidth, layoutHeight);
        JSONObject obj = new JSONObject();
        try {
            obj.put("origin_x", String.valueOf(adSize.getWidth()));
            obj.put("origin_y", String.valueOf(adSize.getHeight()));
            obj.put("width", layoutWidth);
            obj.put("height", layoutHeight);
        } catch (Exception e) {
            UniLog.e(TAG, "getBannerLayoutInfo error:%s", e.getMessage());
        }
        UniLog.d(TAG, "getAdViewLayout: %s", obj.toString());
        return obj.toString();
    }

    private int dpToPx(Context context, int dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // DIP units are multiplied by the display density, and the cast truncates the fraction.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);

        return px;
    }


    private void showNativeAd(Activity activity) {
        // Inflated with no parent; the layout params are supplied later by addContentView.
        NativeAdLayout nativeAdLayout = (NativeAdLayout) ((LayoutInflater) UniConfig.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.native_custom_ad_view, null);
        TextView titleView = nativeAdLayout.findViewById(R.id.ad_title);
        TextView descriptionView = nativeAdLayout.findViewById(R.id.ad_description);
        ImageView appIconImageView = nativeAdLayout.findViewById(R.id.ad_app_icon);
        LevelPlayMediaView mediaView = nativeAdLayout.findViewById(R.id.ad_media);
        Button callToActionView = nativeAdLayout.findViewById(R.id.ad_call_to_action);

        // 填充广告数据
        String title = mNativeAd.getTitle();
        if (title != null) {
            titleView.setText(title);
        }

        String description = mNativeAd.getBody();
        if (description != null) {
            descriptionView.setText(description);
        }

        NativeAdDataInterface.Image icon = mNativeAd.getIcon();
        // The icon is set only when a drawable is present; otherwise the view keeps its layout
        // default.
        if (icon != null && icon.getDrawable() != null) {
            appIconImageView.setImageDrawable(icon.getDrawable());
        }

        String callToAction = mNativeAd.getCallToAction();
        if (callToAction != null) {
            callToActionView.setText(callToAction);
        }

        // 配置广告视图
        nativeAdLayout.setTitleView(titleView);
        nativeAdLayout.setBodyView(descriptionView);
        nativeAdLayout.setIconView(appIconImageView);
        nativeAdLayout.setMediaView(mediaView);
        nativeAdLayout.setCallToActionView(callToActionView);

        // 注册视图
        nativeAdLayout.registerNativeAdViews(mNativeAd);
        // Shown in the activity's content, on the main thread, in place of one shown before.
        UniExecutors.getInstance().mainThreadExecute(() -> {
            // The layout shown last is removed first, so repeated shows replace the native view
            // instead of stacking new ones.
            removeNativeAdLayout();
            mNativeAdLayout = nativeAdLayout;
            activity.addContentView(nativeAdLayout,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        });
    }

    private void removeNativeAdLayout() {
        // The view is detached only if it is still attached, but the field is cleared in every
        // case.
        if (mNativeAdLayout != null && mNativeAdLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) mNativeAdLayout.getParent()).removeView(mNativeAdLayout);
        }
        mNativeAdLayout = null;
    }

}
