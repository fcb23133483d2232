/*
 * Wraps a single AppLovin MAX ad object (app-open, rewarded, interstitial, banner, MREC or native)
 * behind one kind-driven interface. Each operation switches on the stored kind and casts the
 * shared adObj to the matching SDK type. Load callbacks reset the retry counter and set readiness
 * flags. Failed loads schedule a reload with exponential backoff, and closed or failed displays
 * reload at once. Native ads run in one of two modes. In loader mode a MaxNativeAdView is built
 * from a layout binder and rendered into a new full-screen FrameLayout on the main activity. In
 * placer mode the same layout and position settings go to a NativeAdPlacer.
 */
package com.kw.unisdk.applovin;

import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdkUtils;
import com.kw.unisdk.applovin.ApplovinNative.NativeAdPlacer;
import com.kw.unisdk.servicebasic.UniService;
import com.kw.unisdk.servicebasic.config.UniConfig;
import com.kw.unisdk.servicebasic.log.UniLog;
import com.kw.unisdk.servicebasic.misc.UniExecutors;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The lifecycle is load, then wait for the on*Loaded callbacks to make isReady true, then show or
 * renderNativeAd, and finally destroyAd; the callback methods are not called in this class.
 */
public class ApplovinAdObj {
    private final static String TAG = ApplovinAdObj.class.getName();

    /**
     * Consecutive failed loads. It drives the backoff delay in onAdLoadFailed and is reset to zero
     * by onAdLoaded and onNativeLoaded.
     */
    private int retryAttempt;

    private final AppLovinService service = UniService.getActiveInstance(AppLovinService.class);
    private ApplovinAds.AdKind kind;
    /**
     * The runtime type must match kind: MaxAppOpenAd, MaxRewardedAd, MaxInterstitialAd, MaxAdView
     * for BANNER and MREC, and MaxNativeAdLoader or NativeAdPlacer for NATIVE, depending on
     * isNativeAdPlacer. A mismatch fails with ClassCastException at the first cast.
     */
    private Object adObj;
    /**
     * View-based kinds have no SDK readiness query here, so these flags stand in for it. They are
     * set by the load callbacks and cleared by destroyAd or by native expiry.
     */
    private boolean bannerIsReady;
    private boolean MRECIsReady;
    private boolean nativeIsReady;
    /**
     * Used only for the Medium aspect-ratio case in updateViewPosSize, where it is multiplied by
     * the screen density to give the target height in pixels.
     */
    private static final int templateViewHeight = 255;

    ApplovinAdObj(ApplovinAds.AdKind kind, Object obj) {
        this.kind = kind;
        this.adObj = obj;
    }

    ApplovinAds.AdKind getKind(){
        return this.kind;
    }

    /**
     * Starts an SDK load for every kind except NATIVE. Because of that, the backoff reload in
     * onAdLoadFailed and the reloads after close or display failure do nothing for native ads,
     * which must go through loadNativeAd instead.
     */
    void load() {
        switch (kind) {
            case APPOPEN:
                MaxAppOpenAd appOpenAd = (MaxAppOpenAd) adObj;
                appOpenAd.loadAd();
                break;
            case REWARDED:
                MaxRewardedAd rewardAd = (MaxRewardedAd) adObj;
                rewardAd.loadAd();
                break;
            case INTERSTITIAL:
                MaxInterstitialAd interstitialAd = (MaxInterstitialAd) adObj;
                interstitialAd.loadAd();
                break;
            case BANNER:
            case MREC:
                UniLog.d(TAG, "load Ad kind: %s", kind);
                MaxAdView bannerAd = (MaxAdView) adObj;
                bannerAd.loadAd();
                break;
            case NATIVE:
                //native load is handled in loadNativeAd
                break;
        }
    }


    /**
     * Full-screen kinds ask the SDK directly. BANNER, MREC and NATIVE return the local flag, which
     * stays false until the matching load callback has run.
     */
    boolean isReady() {
        boolean isReady = false;
        switch (kind) {
            case APPOPEN:
                isReady = ((MaxAppOpenAd) adObj).isReady();
                break;
            case REWARDED:
                isReady = ((MaxRewardedAd) adObj).isReady();
                break;
            case INTERSTITIAL:
                isReady = ((MaxInterstitialAd) adObj).isReady();
                break;
            case BANNER:
                isReady = bannerIsReady;
                break;
            case MREC:
                isReady = MRECIsReady;
                break;
            case NATIVE:
                isReady = nativeIsReady;
        }
        return isReady;
    }

    /**
     * Full-screen kinds pass zoneid as the placement and customData straight to showAd. Banner and
     * MREC views already exist, so showing means making them visible and resuming refresh on the
     * main thread. NATIVE does nothing here; its display goes through renderNativeAd.
     */
    void show(String zoneid, String customData) {
        switch (kind) {
            case APPOPEN:
                ((MaxAppOpenAd) adObj).showAd(zoneid, customData);
                break;
            case REWARDED:
                ((MaxRewardedAd) adObj).showAd(zoneid, customData);
                break;
            case INTERSTITIAL:
                ((MaxInterstitialAd) adObj).showAd(zoneid, customData);
                break;
            case BANNER:
            case MREC:
                UniLog.d(TAG, "show Ad kind: %s", kind);
                UniExecutors.getInstance().mainThreadExecute(new Runnable() {
                    @Override
                    public void run() {
                        ((MaxAdView) adObj).setVisibility(View.VISIBLE);
                        ((MaxAdView) adObj).startAutoRefresh();
                    }
                });
                break;
            case NATIVE:
                break;
        }
    }

    void setExtraParameter(String key, String value) {
        // A null or empty key is dropped silently, so no kind receives it.
        if (key == null || key.length() == 0){
          return;
        }
        switch (kind){
            case APPOPEN:
                ((MaxAppOpenAd) adObj).setExtraParameter(key, value);
                break;
            case REWARDED:
                ((MaxRewardedAd) adObj).setExtraParameter(key, value);
                break;
            case INTERSTITIAL:
                ((MaxInterstitialAd) adObj).setExtraParameter(key, value);
                break;
            case BANNER:
            case MREC:
                ((MaxAdView) adObj).setExtraParameter(key, value);
                break;
            case NATIVE:
                ((MaxNativeAdLoader) adObj).setExtraParameter(key, value);
        }
    }

    /**
     * Releases SDK resources by kind. INTERSTITIAL and REWARDED objects are kept as they are and
     * stay reusable.
     */
    void destroyAd(){
        switch (kind) {
            case INTERSTITIAL:
            case REWARDED:
                //do nothing
                break;
            case BANNER:
                MaxAdView bannerAd = (MaxAdView) adObj;
                // The view is detached from its parent before destroy, so no destroyed view stays
                // in the activity hierarchy.
                ViewParent bannerViewParent = bannerAd.getParent();
                if (bannerViewParent instanceof ViewGroup) {
                    ((ViewGroup)bannerViewParent).removeView(bannerAd);
                }
                // Listeners are cleared before destroy so no callback can reach this object after
                // teardown.
                bannerAd.setListener(null);
                bannerAd.setRevenueListener(null);
                bannerAd.setAdReviewListener(null);
                bannerAd.destroy();
                bannerIsReady = false;
                break;
            case MREC:
                MaxAdView MRECAd = (MaxAdView) adObj;
                ViewParent MRECAdViewParent = MRECAd.getParent();
                if (MRECAdViewParent instanceof ViewGroup) {
                    ((ViewGroup)MRECAdViewParent).removeView(MRECAd);
                }
                MRECAd.setListener(null);
                MRECAd.setRevenueListener(null);
                MRECAd.setAdReviewListener(null);
                MRECAd.destroy();
                MRECIsReady = false;
                break;
            case NATIVE:
                // In loader mode the loaded ad, its view and then the loader itself are released
                // in that order. In placer mode the whole teardown is left to
                // NativeAdPlacer.destroy.
                if (!isNativeAdPlacer) {
                    if (nativeAd != null) {
                        // A failure in destroying the loaded ad is only logged, so the view
                        // removal and the loader destroy below still run.
                        try {
                            ((MaxNativeAdLoader) adObj).destroy(nativeAd);
                        }catch (Exception exception){
                            UniLog.w(TAG, "destroy nativeAd failed", exception);
                        }
                        UniLog.d(TAG,"nativeAd destroy");
                        nativeAd = null;
                    }

                    if (nativeAdView != null) {
                        ViewParent viewParent = nativeAdView.getParent();
                        if (nativeAdView.getParent() instanceof ViewGroup)
                            ((ViewGroup) viewParent).removeView(nativeAdView);
                        UniLog.d(TAG,"nativeAdView removeView");
                        nativeAdView = null;
                    }
                    ((MaxNativeAdLoader) adObj).destroy();
                }else {
                    ((NativeAdPlacer)adObj).destroy();
                }
                // This is reached in both native modes, so isReady reports false after any native
                // teardown.
                nativeIsReady = false;
        }
    }

    /**
     * Reached after a successful load of any kind. Only banner and MREC keep a flag here; the
     * full-screen kinds report readiness through the SDK.
     */
    void onAdLoaded(){
        retryAttempt = 0;
        if (kind == ApplovinAds.AdKind.BANNER){
            bannerIsReady = true;
        }else if (kind == ApplovinAds.AdKind.MREC){
            MRECIsReady = true;
        }
    }

    /**
     * Clears nativeLoading so a later loadNativeAd call is no longer rejected.
     */
    void onNativeAdPlacerLoaded(){
        nativeIsReady = true;
        nativeLoading = false;
    }

    /**
     * The delay doubles with each failure and is capped at 2^6 seconds. For example, retryAttempt
     * 1 gives 2000 ms, 3 gives 8000 ms, and 6 or more always gives 64000 ms.
     */
    void onAdLoadFailed(){
        retryAttempt++;
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
        UniExecutors.getInstance().mainThreadExecute(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, delayMillis);
    }

    /**
     * Reloads at once so a fresh ad is pending for the next show attempt.
     */
    void onAdDisplayFailed(){
        load();
    }

    /**
     * A full-screen ad cannot be shown twice, so closing one starts loading its replacement at
     * once.
     */
    void onAdClosed(){
        load();
    }

    /**
     * Banner & MRec Utils
     */
    void stopAutoRefresh(){
        ((MaxAdView) adObj).setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        ((MaxAdView) adObj).stopAutoRefresh();
    }

    /**
     * Like stopAutoRefresh, this casts adObj to MaxAdView, so it is only valid for BANNER and MREC
     * objects.
     */
    void startAutoRefresh(){
        ((MaxAdView) adObj).startAutoRefresh();
    }

    /**
     * The whole body runs inside the posted task, so the kind checks and the view changes all
     * happen on the main-thread executor. Banner and MREC are set to GONE and stop refreshing. A
     * native placer hides through its own hideAd. A plain native view is hidden only if one has
     * been created.
     */
    void hideAdView(){
        UniExecutors.getInstance().mainThreadExecute(new Runnable() {
            @Override
            public void run() {
                if (kind == ApplovinAds.AdKind.BANNER || kind == ApplovinAds.AdKind.MREC){
                    ((MaxAdView) adObj).setVisibility(View.GONE);
                    ((MaxAdView) adObj).stopAutoRefresh();
                }else if (kind == ApplovinAds.AdKind.NATIVE){
                  if (isNativeAdPlacer) {
                      ((NativeAdPlacer)adObj).hideAd();
                  } else if (nativeAdView != null) {
                      nativeAdView.setVisibility(View.GONE);
                  }
                }
            }
        });
    }

    /**
     * Returns a JSON string in which origin_x and origin_y are the on-screen position converted
     * with pxToDp and stored as strings, while width and height are the view's raw pixel sizes
     * stored as numbers. It is only valid for BANNER and MREC, because adObj is cast to MaxAdView.
     */
    String getAdViewLayout(){
        int[] location = new int[2];
        MaxAdView adView = (MaxAdView)adObj;
        adView.getLocationOnScreen(location);
        // requireNonNull makes a missing main activity fail here with NullPointerException, before
        // the later calls reach it.
        int layoutX = AppLovinSdkUtils.pxToDp(Objects.requireNonNull(UniConfig.getMainActivity()), location[0]);
        int layoutY = AppLovinSdkUtils.pxToDp(UniConfig.getMainActivity(), location[1]);
        int layoutWidth = AppLovinSdkUtils.pxToDp(UniConfig.getMainActivity(), adView.getWidth());
        int layoutHeight = AppLovinSdkUtils.pxToDp(UniConfig.getMainActivity(), adView.getHeight());
        UniLog.d(TAG,"layoutWidth : %s, layoutHeight:%s, widthPx:%s, heightPx:%s",
                layoutWidth, layoutHeight, adView.getWidth(), adView.getHeight());
        JSONObject layoutInfo = new JSONObject();
        try {
            layoutInfo.put("origin_x", String.valueOf(layoutX));
            layoutInfo.put("origin_y", String.valueOf(layoutY));
            layoutInfo.put("width", adView.getWidth());
            layoutInfo.put("height", adView.getHeight());
        } catch (Exception exception) {
            UniLog.e(TAG, "getBannerLayoutInfo error:%s", exception.getMessage());
        }
        UniLog.d(TAG,"getAdViewLayout: %s", layoutInfo.toString());
        return layoutInfo.toString();
    }

    /*
     * NativeAd Impl
     */
    private MaxAd nativeAd;
    /**
     * The view the current native ad was last rendered into. It is recreated on each loader-mode
     * render and nulled by destroyAd.
     */
    private MaxNativeAdView nativeAdView;

    /**
     * Guards against overlapping native loads; see loadNativeAd.
     */
    private boolean nativeLoading;
    /**
     * Set on every accepted loadNativeAd call. It decides whether adObj is treated as a
     * MaxNativeAdLoader or a NativeAdPlacer in every native method.
     */
    private boolean isNativeAdPlacer;

    /**
     * Only one loaded native ad is kept at a time, so an older one is destroyed through the loader
     * before it is replaced. Then the loading flag is cleared and the ready flag is set.
     */
    void onNativeLoaded(final MaxAd ad) {
        retryAttempt = 0;
        if (this.nativeAd != null){
            ((MaxNativeAdLoader) this.adObj).destroy(this.nativeAd);
        }
        this.nativeAd = ad;
        nativeLoading = false;
        nativeIsReady = true;
    }

    /**
     * Only releases the loading guard. nativeIsReady keeps its previous value, and no retry is
     * scheduled here.
     */
    void onNativeAdLoadFailed(){
        nativeLoading = false;
    }

    /**
     * In loader mode this requires a loaded ad. It detaches any earlier view, then on the main
     * thread builds a new view from the layoutType and either renders it or handles an expired ad.
     * In placer mode only the position and size logic runs, and the placer renders into the
     * container it is given.
     */
    void renderNativeAd(final JSONObject info) {
        //if it's not a nativeAd Placer
        if (!isNativeAdPlacer){
            if (nativeAd == null) {
                UniLog.e(TAG, "render Native Ad error: native Ad is null");
                return;
            }
            // The earlier view must leave its old container, because the render* helpers add a
            // view to a fresh container and that view must not still have a parent.
            removeTemplateView();
            UniExecutors.getInstance().mainThreadExecute(new Runnable() {
                @Override
                public void run() {
                    String layoutType = info.optString("layoutType");
                    nativeAdView = createNativeAdView(layoutType);
                    //reload instead of rendering when the ad has expired
                    if (nativeAd.getNativeAd() != null && nativeAd.getNativeAd().isExpired()) {
                        // The expired ad is destroyed and cleared before the reload, so
                        // onNativeLoaded receives an empty slot. isReady reports false until the
                        // new ad arrives. The view built above is left unattached in this branch.
                        UniLog.d(TAG, "show native return");
                        ((MaxNativeAdLoader) adObj).destroy(nativeAd);
                        nativeAd = null;
                        nativeIsReady = false;
                        ((MaxNativeAdLoader) adObj).loadAd();
                    }else {
                        String bgColor = info.optString("bgColor");
                        // A missing bgColor arrives from optString as "" and a JSON null one as the
                        // string "null"; both leave the background unset.
                        if (!bgColor.isEmpty() && !bgColor.equals("null")){
                            nativeAdView.setBackgroundColor(Color.parseColor(bgColor));
                        }
                        ((MaxNativeAdLoader) adObj).render(nativeAdView, nativeAd);
                        // Placement runs after render so the populated view is the one added to
                        // the activity.
                        updateViewPosSize(info);
                    }
                }
            });
        }else {
            // Placer mode has no locally held ad to check, so it goes straight to the shared
            // placement logic.
            UniExecutors.getInstance().mainThreadExecute(new Runnable() {
                @Override
                public void run() {
                    updateViewPosSize(info);
                }
            });
        }
    }

    /**
     * In loader mode a load starts only when no ad is held; a held ad must be rendered away on
     * expiry or destroyed first. In placer mode info must be non-empty, because its layoutType
     * picks the binder and the whole object is passed on to the placer.
     */
    void loadNativeAd(final JSONObject info, boolean isPlacer) {
        // Rejects overlapping native loads. The flag is cleared by onNativeLoaded,
        // onNativeAdLoadFailed and onNativeAdPlacerLoaded, or below when no load starts.
        if (nativeLoading){
            UniLog.e(TAG, "load native error: native is Loading");
            return;
        }
        isNativeAdPlacer = isPlacer;
        nativeLoading = true;
        // Each early rejection below clears nativeLoading again, because no callback will arrive
        // to release it.
        if (!isNativeAdPlacer){
            if (nativeAd == null){
                UniLog.d(TAG, "load native");
                ((MaxNativeAdLoader) adObj).loadAd();
            }else{
                UniLog.e(TAG, "load native error：nativeAd ！= null ");
                nativeLoading = false;
            }
        }else{
            UniLog.d(TAG, "info %s", info);
            // A null or empty info is rejected before any binder is built. A valid info still
            // needs a layoutType; when it is missing, optString gives an empty string, which
            // selects the default layout.
            if (info == null || info.length() == 0) {
                UniLog.e(TAG, "load native ad placer param is null");
                nativeLoading = false;
                return;
            }
           MaxNativeAdViewBinder maxNativeAdViewBinder = createNativeAdViewBinder(info.optString("layoutType"));
            ((NativeAdPlacer)adObj).loadAds(maxNativeAdViewBinder, info);
        }
    }

    /**
     * Moving to the next ad exists only in placer mode. In loader mode the call is logged as an
     * error and ignored.
     */
    void nativeAdShowNext(){
       if (isNativeAdPlacer){
           ((NativeAdPlacer)adObj).showNextAd();
       }else {
           UniLog.e(TAG, "native Ad Show Next error: not placer model");
       }
   }

    /**
     * The constant names are compared against the layoutType string through toString, so matches
     * are case-sensitive ("Small", "Medium").
     */
    public enum NativeTemplateType {
        Small,
        Medium
    }

    /**
     * Reads the size and position from info and converts them with
     * ApplovinAdUtils.convertPixelsToDp. It then picks one of four render helpers, based on the
     * isPosition flag and on whether the pixel width or height is zero. Missing numeric keys read
     * as 0, and a missing isPosition reads as false.
     */
    private void updateViewPosSize(JSONObject info){
        String layoutType = info.optString("layoutType");
        int widthPx = info.optInt("width");
        int heightPx = info.optInt("height");
        boolean isRatio = info.optBoolean("isAspectRatio");
        int xPx = info.optInt("posX");
        int yPx = info.optInt("posY");
        UniLog.d(TAG,"layoutType：%s, widthPx：%s, heightPx：%s, isAspectRatio：%s, xPx：%s, yPx：%s",
                layoutType, widthPx, heightPx, isRatio, xPx, yPx);
        // The Medium template keeps the caller's aspect ratio but fixes the height. For example,
        // 600x300 px at density 2.0 gives a ratio of 2.0, a height of 510 px and a width of 1020
        // px. A height of 0 here would make the ratio non-finite.
        if (layoutType.equals(NativeTemplateType.Medium.toString()) && isRatio){
            final DisplayMetrics metrics = UniConfig.getMainActivity().getResources().getDisplayMetrics();
            float ratio = (float) widthPx / (float) heightPx;
            heightPx = (int)(templateViewHeight * metrics.density);
            widthPx = (int)(ratio * heightPx);
            UniLog.d(TAG," 计算dpi之后的 heightPx :%s, widthPx: %s", heightPx, widthPx);
        }

        int width = (int) ApplovinAdUtils.convertPixelsToDp(UniConfig.getMainActivity(), widthPx);
        int height = (int) ApplovinAdUtils.convertPixelsToDp(UniConfig.getMainActivity(), heightPx);
        int posX = (int) ApplovinAdUtils.convertPixelsToDp(UniConfig.getMainActivity(), xPx);
        int posY = (int) ApplovinAdUtils.convertPixelsToDp(UniConfig.getMainActivity(), yPx);
        UniLog.d(TAG,"传入的 widthPx: %s, heightPx: %s, 安卓需要的 widthDp: %s, heightDp: %s, 位置信息 posX: %s, posY, %s ",
                info.optInt("width"), info.optInt("height"), width, height, posX, posY);
        if (info.optBoolean("isPosition")){
            // The zero check uses the pixel values after any aspect-ratio change. If either is 0,
            // the layout's default size is kept and the converted width and height are ignored.
            if (widthPx == 0 || heightPx == 0){
                renderDefaultSizeAtPosition(posX, posY);
            }else {
                renderCustomSizeAtPosition(width, height, posX, posY);
            }
        }else {
            // A missing positionCode reads as 0, which getLayoutParams treats as a code with the
            // cutout top margin applied.
            int positionCode = info.optInt("positionCode");
            if (widthPx == 0 || heightPx == 0){
                renderDefaultSizeAtPositionCode(positionCode);
            }else {
                renderCustomSizeAtPositionCode(width, height, positionCode);
            }
        }
    }

    /**
     * Every call adds a new full-screen FrameLayout to the activity content. The ad is placed
     * inside it at an absolute offset, using code -1.
     */
    private void renderDefaultSizeAtPosition(int posX, int posY){
        FrameLayout container = new FrameLayout(UniConfig.getMainActivity());
        // Code -1 tells getLayoutParams to use posX and posY as margins instead of position-code
        // placement.
        FrameLayout.LayoutParams nativeAdLayoutParams = getLayoutParams(posX, posY,-1);
        UniConfig.getMainActivity().addContentView(container, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (!isNativeAdPlacer){
            container.addView(nativeAdView, nativeAdLayoutParams);
        }else {
            ((NativeAdPlacer)adObj).renderAd(container, nativeAdLayoutParams);
        }
    }

    /**
     * The same as renderDefaultSizeAtPosition, except the ad is placed by a gravity position code
     * instead of an offset.
     */
    private void renderDefaultSizeAtPositionCode(int code){
        FrameLayout container = new FrameLayout(UniConfig.getMainActivity());
        FrameLayout.LayoutParams nativeAdLayoutParams = getLayoutParams(0, 0,code);
        UniConfig.getMainActivity().addContentView(container, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (!isNativeAdPlacer){
            container.addView(nativeAdView, nativeAdLayoutParams);
        }else {
            ((NativeAdPlacer)adObj).renderAd(container, nativeAdLayoutParams);
        }
    }

   /**
    * Starts from the offset-based params, then replaces the MATCH_PARENT width and WRAP_CONTENT
    * height with an explicit size.
    */
   private void renderCustomSizeAtPosition(int width, int height, int posX, int posY){
       FrameLayout container = new FrameLayout(UniConfig.getMainActivity());
       FrameLayout.LayoutParams nativeAdLayoutParams = getLayoutParams(posX, posY,-1);
       // applyDimension with COMPLEX_UNIT_DIP scales the dp value by the display density. For
       // example, 100 dp at density 2.0 becomes 200 px.
       nativeAdLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
               width, UniConfig.getMainActivity().getResources().getDisplayMetrics());
       nativeAdLayoutParams.height =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
               height, UniConfig.getMainActivity().getResources().getDisplayMetrics());
       UniConfig.getMainActivity().addContentView(container, new FrameLayout.LayoutParams(
               FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
       if (!isNativeAdPlacer){
           container.addView(nativeAdView, nativeAdLayoutParams);
       }else {
           ((NativeAdPlacer)adObj).renderAd(container, nativeAdLayoutParams);
       }
   }

    /**
     * The explicit-size counterpart of renderDefaultSizeAtPositionCode, with width and height
     * turned back into pixels the same way.
     */
    private void renderCustomSizeAtPositionCode(int width, int height, int code){
        FrameLayout container = new FrameLayout(UniConfig.getMainActivity());
        FrameLayout.LayoutParams nativeAdLayoutParams = getLayoutParams(0, 0,code);
        nativeAdLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                width, UniConfig.getMainActivity().getResources().getDisplayMetrics());
        nativeAdLayoutParams.height =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                height, UniConfig.getMainActivity().getResources().getDisplayMetrics());
        UniConfig.getMainActivity().addContentView(container, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (!isNativeAdPlacer){
            container.addView(nativeAdView, nativeAdLayoutParams);
        }else {
            ((NativeAdPlacer)adObj).renderAd(container, nativeAdLayoutParams);
        }
    }

   /**
    * The removal is posted rather than done inline, so the view-tree change happens on the
    * main-thread executor. The field is read again when the task runs, not when it is posted.
    */
   private void removeTemplateView() {
        if (nativeAdView != null) {
            UniExecutors.getInstance().mainThreadExecute(new Runnable() {
                @Override
                public void run() {
                    // Only the ad view is detached. The FrameLayout it sat in stays attached to
                    // the activity content.
                    ViewGroup parentView = (ViewGroup)nativeAdView.getParent();
                    if (parentView instanceof ViewGroup) {
                        parentView.removeView(nativeAdView);
                    }
                }
            });
        }
    }

     /**
      * Gravity always comes from the position code. For code -1 the dp offsets are turned into
      * pixels and pushed to at least the left and top safe insets; for example, posX 0 with a 90
      * px left inset gives a leftMargin of 90. Any other code clears every margin except the top
      * one, which becomes the top inset only for code 0.
      */
     private FrameLayout.LayoutParams getLayoutParams(int posX, int posY, int code){
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = ApplovinAdUtils.getLayoutGravityForPositionCode(code);
        Insets insets = getInsets();
        int left = insets.left;
        int top = insets.top;
        layoutParams.bottomMargin = insets.bottom;
        layoutParams.rightMargin = insets.right;
        // The right and bottom margins set above from the insets are kept only in this branch.
        if (code == -1){
            //keep the ad out of the display cutout
            int layoutX;
            int convertPosX = (int) ApplovinAdUtils.convertDpToPixel(UniConfig.getMainActivity(), posX);
            layoutX = convertPosX >= left ? convertPosX : left;
            int layoutY;
            int convertPosY = (int) ApplovinAdUtils.convertDpToPixel(UniConfig.getMainActivity(), posY);
            layoutY = convertPosY >= top ? convertPosY : top;
            layoutParams.leftMargin = layoutX;
            layoutParams.topMargin = layoutY;
        }else {
            // With a position code, gravity alone places the ad, so the inset margins set above
            // are cleared.
            layoutParams.bottomMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = 0;
            if (code == 0){
                layoutParams.topMargin = top;
            }
        }
        return layoutParams;
    }

    /**
     * Returns all-zero insets before API 28, when there is no window or root insets, or when no
     * display cutout is reported. Otherwise it returns the cutout's safe insets in pixels.
     */
    private Insets getInsets(){
        Insets insets = Insets.of(0, 0, 0, 0);
        // DisplayCutout and getRootWindowInsets().getDisplayCutout() are only available from API
        // 28, so older devices skip straight to the zero insets.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            if (UniConfig.getMainActivity().getWindow() != null &&
                    UniConfig.getMainActivity().getWindow().getDecorView().getRootWindowInsets() != null &&
                    UniConfig.getMainActivity().getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() != null
            ) {
                DisplayCutout displayCutout = UniConfig.getMainActivity().
                        getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                insets = Insets.of(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(),
                        displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
            }
        }
        return insets;
    }

    /**
     * Each call creates a new view on the main activity, so callers must attach or drop it.
     * renderNativeAd replaces the field with a new view on every render.
     */
    private MaxNativeAdView createNativeAdView(String layoutType) {
        UniLog.d(TAG, "createNativeAdView");
        MaxNativeAdViewBinder binder = createNativeAdViewBinder(layoutType);
        return new MaxNativeAdView(binder, UniConfig.getMainActivity());
    }

    /**
     * Both layouts must define every view ID bound below, because the same binder IDs are used
     * whichever layout is chosen.
     */
    private MaxNativeAdViewBinder createNativeAdViewBinder(String layoutType) {
        UniLog.d(TAG, "createNativeAdViewBinder");
        int layoutId;
        layoutId = R.layout.native_custom_ad_view;
        // Only an exact "Small" picks the compact layout; "Medium", an empty string or any other
        // value keeps the default layout.
        if (layoutType.equals(NativeTemplateType.Small.toString())){
            layoutId = R.layout.native_custom_ad_small_view;
        }

        return new MaxNativeAdViewBinder.Builder(layoutId)
                .setTitleTextViewId(R.id.title_text_view)
                .setBodyTextViewId(R.id.body_text_view)
                .setStarRatingContentViewGroupId(R.id.star_rating_view)
                .setAdvertiserTextViewId(R.id.advertiser_text_view)
                .setIconImageViewId(R.id.icon_image_view)
                .setMediaContentViewGroupId(R.id.media_view_container)
                .setOptionsContentViewGroupId(R.id.options_view)
                .setCallToActionButtonId(R.id.cta_button)
                .build();    }
}
