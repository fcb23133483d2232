/*
 * Runs a RecyclerView of blank placeholder rows through AppLovin's MaxRecyclerAdapter so native
 * ads are placed at a fixed first position and at a repeating interval, and shows that list as an
 * overlay inside a caller-supplied FrameLayout. loadAds builds the settings and adapter on the
 * calling thread. It then moves to the main thread to inflate the overlay once, attach the
 * adapter, apply the binder and size, and start loading. The first onAdLoaded after each load is
 * reported to ApplovinAds, and later ad positions are queued so showNextAd can scroll to them in
 * order. renderAd moves the overlay into a new parent and shows it, and destroy releases the
 * adapter and placer and detaches the overlay on the main thread.
 */
package com.kw.unisdk.applovin.ApplovinNative;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer;
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacerSettings;
import com.applovin.mediation.nativeAds.adPlacer.MaxRecyclerAdapter;
import com.kw.unisdk.applovin.ApplovinAdUtils;
import com.kw.unisdk.applovin.ApplovinAds;
import com.kw.unisdk.applovin.R;
import com.kw.unisdk.servicebasic.log.UniLog;
import com.kw.unisdk.servicebasic.misc.UniExecutors;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONObject;

public class NativeAdPlacer implements MaxAdPlacer.Listener {
    private static final String TAG = NativeAdPlacer.class.getName();

    private final Activity activity;
    private final ApplovinAds ads;
    private final String adUnitId;
    private RecyclerView recyclerView;
    private MaxAdPlacerSettings settings;

    private MaxRecyclerAdapter adAdapter;
    private MaxAdPlacer adPlacer;
    private View nativeOverlayView;

    /**
     * Lower bound for the repeating interval; a smaller requested interval is raised to 2.
     */
    private int adMinIntervalValue = 2;
    /**
     * True once the first ad of the current load has been reported, so only one load notification
     * goes out per load.
     */
    private boolean adLoaded = false;
    /**
     * Positions of ads loaded after the first, consumed oldest-first by showNextAd.
     */
    private final Queue<Integer> adPositions = new LinkedList<>();

    public NativeAdPlacer(Activity activity, String adUnitId, ApplovinAds ads) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.ads = ads;
    }

    /**
     * The adapter is built on the calling thread, but every view step is posted to the main
     * thread, so the overlay and recyclerView exist only after that task has run.
     */
    public void loadAds(MaxNativeAdViewBinder adViewBinder, JSONObject paramsObject) {
        initAdAdapter(paramsObject);

        UniExecutors.getInstance().mainThreadExecute(new Runnable() {
            @Override
            public void run() {
                initAdUIAndLoadAds(adViewBinder, paramsObject);
            }
        });
    }

    private void initAdAdapter(JSONObject paramsObject) {

        // Missing keys read as 0 or false.
        int placerListCount = paramsObject.optInt("placerListCount");
        int repeatingInterval = paramsObject.optInt("repeatingInterval");
        boolean firstPosIsAd = paramsObject.optBoolean("firstPosIsAd");

        List<String> items = new ArrayList<>();
        // One blank item per requested row, e.g. placerListCount 5 gives 5 content rows; 0 or a
        // negative count gives an empty list.
        for (int i = 1; i <= placerListCount; i++) {
            items.add(" ");
        }

        NativeAdAdapter originalAdapter = new NativeAdAdapter(items);
        settings = new MaxAdPlacerSettings(adUnitId);
        if (firstPosIsAd) {
            settings.addFixedPosition(0);
        }
        // E.g. a missing interval (0) becomes 2, and 5 stays 5.
        settings.setRepeatingInterval(Math.max(repeatingInterval, adMinIntervalValue));

        MaxRecyclerAdapter adAdapter = new MaxRecyclerAdapter(settings, originalAdapter, activity);
        adAdapter.setListener(this);

        // A load without destroy replaces the adapter and placer, so the old ones are released.
        if (this.adAdapter != null) {
            this.adAdapter.destroy();
            adPlacer.destroy();
        }
        // The fields are reassigned only after the old pair is destroyed, because adPlacer still
        // points at the old placer when destroy is called on it.
        this.adAdapter = adAdapter;
        adPlacer = adAdapter.getAdPlacer();
    }

    private void initAdUIAndLoadAds(MaxNativeAdViewBinder binder, JSONObject paramsObject) {

        boolean disableDragEvent = paramsObject.optBoolean("disableDragEvent");
        int nativeAdWidth = paramsObject.optInt("width");
        int nativeAdHeight = paramsObject.optInt("height");

        // Width and height arrive in pixels and are converted to dp; a missing value reads as 0.
        int width = (int) ApplovinAdUtils.convertPixelsToDp(activity, nativeAdWidth);
        int height = (int) ApplovinAdUtils.convertPixelsToDp(activity, nativeAdHeight);

        // The overlay is inflated once and reused by later loads until destroy clears it.
        if (nativeOverlayView == null) {
            nativeOverlayView = activity.getLayoutInflater().inflate(R.layout.native_recycler_view, null);

            recyclerView = nativeOverlayView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity.getBaseContext()));
        }

        // Kept hidden until renderAd makes it visible.
        recyclerView.setVisibility(View.GONE);

        if (disableDragEvent) {
            disableDragEvents();
        }

        recyclerView.setAdapter(adAdapter);

        adPlacer.setNativeAdViewBinder(binder);
        // The size is applied only when both converted values are nonzero; otherwise no size is
        // set.
        if (width != 0 && height != 0) {
            adPlacer.setAdSize(width, height);
        }

        // Each load reports its first ad as loaded, also when no destroy came before it.
        adLoaded = false;
        adAdapter.loadAds();
    }

    /**
     * Logs and returns when there is no root, or when no load has reached its main-thread step
     * since creation or destroy.
     */
    public void renderAd(FrameLayout contentRoot, FrameLayout.LayoutParams params) {
        if (contentRoot == null || nativeOverlayView == null) {
            UniLog.e(TAG, "layout :%s, nativeOverlayView : %s", contentRoot, nativeOverlayView);
            return;
        }

        // The overlay is detached from any earlier parent first, because Android's addView throws
        // on a view that already has a parent.
        ViewParent viewParent = nativeOverlayView.getParent();
        if (viewParent instanceof ViewGroup) {
            ViewGroup prevParentGroup = (ViewGroup) viewParent;
            if (nativeOverlayView.getParent() == prevParentGroup) {
                //remove old ad overlay view from prev parent.
                prevParentGroup.removeView(nativeOverlayView);
            }
        }

        contentRoot.addView(nativeOverlayView, params);
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }

        // Forces a layout pass and redraw so the newly added overlay appears.
        contentRoot.requestLayout();
        contentRoot.invalidate();
    }

    /**
     * Requires an earlier load to have set recyclerView; it only hides the list and keeps the
     * overlay attached.
     */
    public void hideAd() {
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * The adapter and placer are released at once on the calling thread, while detaching the
     * overlay is posted to the main thread.
     */
    public void destroy() {
        if (adAdapter != null) {
            adAdapter.destroy();
            adAdapter = null;
        }

        if (adPlacer != null) {
            adPlacer.destroy();
            adPlacer = null;
        }

        if (nativeOverlayView != null) {
            UniExecutors.getInstance().mainThreadExecute(new Runnable() {
                public void run() {
                    ViewParent viewParent = nativeOverlayView.getParent();
                    if (viewParent instanceof ViewGroup) {
                        ViewGroup prevParentGroup = (ViewGroup) viewParent;
                        if (nativeOverlayView.getParent() == prevParentGroup) {
                            //remove old ad overlay view from prev parent.
                            prevParentGroup.removeView(nativeOverlayView);
                        }
                    }

                    nativeOverlayView = null;
                    // Reset here, on the main thread, together with the overlay removal.
                    adLoaded = false;
                }
            });
        }

        // Queued positions are dropped right away, before the posted removal runs.
        adPositions.clear();
    }

    /**
     * This and the next two methods change the settings object, so they require loadAds to have
     * run first, else settings is null.
     */
    public void resetFixedPositions() {
        settings.resetFixedPositions();
    }

    public void addFixedPosition(int fixedPosition) {
        settings.addFixedPosition(fixedPosition);
    }

    public void setRepeatingInterval(int repeatingInterval) {
        settings.setRepeatingInterval(repeatingInterval);
    }

    /**
     * Takes the oldest queued position; it is discarded without scrolling if the queue is empty or
     * the placer no longer reports an ad there.
     */
    public void showNextAd() {
        Integer position = adPositions.poll();
        UniLog.d(TAG, "showNextAd position %s", position);
        if (position != null && adPlacer.isAdPosition(position)) {
            scrollToPosition(position);
        }
    }

    public void scrollToPosition(int position) {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * The listener consumes every touch, so the user can't drag the list, while
     * smoothScrollToPosition still moves it.
     */
    public void disableDragEvents() {
        UniLog.d(TAG, "disableDragEvents");
        recyclerView.setOnTouchListener((v, event) -> true);
    }

    /**
     * The first load of each cycle goes to ApplovinAds; later loads only queue their position for
     * showNextAd.
     */
    @Override
    public void onAdLoaded(int position) {
        UniLog.d(TAG, "广告加载成功，位置: " + position);
        if (!adLoaded) {
            ads.onNativeAdPlacerLoaded(adUnitId);
            adLoaded = true;
        } else {
            adPositions.offer(position);
        }
    }

    /**
     * Only logs; the position stays in adPositions if it was queued.
     */
    @Override
    public void onAdRemoved(int position) {
        UniLog.d(TAG, "广告已移除，位置: " + position);
    }

    /**
     * Clicks and revenue events are passed straight to ApplovinAds.
     */
    @Override
    public void onAdClicked(MaxAd ad) {
        ads.onNativeAdPlacerClick(ad);
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        ads.onNativeAdPlacerRevenuePaid(ad);
    }
}
