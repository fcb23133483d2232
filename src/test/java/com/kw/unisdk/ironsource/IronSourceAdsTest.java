/*
 * Exercises IronSourceAds through the static UniSdkIronSourceInterface calls, checking the JSON
 * payloads GameHost recorded for each event and the views added to the activity's content.
 * loadAd's first argument picks the format, as these tests use it: 0 rewarded (reward events), 1
 * interstitial, 2 banner and 3 MREC (banner views sized 320x50 and 300x250), and 4 native (a
 * NativeAdLayout). Ad events carry an adUnitId, so one test can run several units and filter each
 * one's events. Callbacks are posted, so the tests idle the main looper after each load or show
 * before checking.
 */
package com.kw.unisdk.ironsource;

import static com.kw.unisdk.ironsource.UniSdkIronSourceInterface.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ironsource.mediationsdk.ads.nativead.NativeAdLayout;
import com.kw.unisdk.GameHost;
import com.kw.unisdk.servicebasic.UniSdkServiceInterface;
import com.kw.unisdk.servicebasic.misc.LazySingletonUtil;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IronSourceAdsTest {
    private Activity activity;

    private void start() {
        // Idling after start delivers the init callback, so IronSourceOnInitSuccess is recorded
        // before any ad is loaded.
        activity = GameHost.launch();
        UniSdkServiceInterface.startService(IronSourceAds.class.getName(), "");
        GameHost.idle();
    }

    /** The payloads of this event for this ad unit, as JSON. */
    private static List<JSONObject> events(String event, String adUnitId) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (String payload : GameHost.payloads(event)) {
            JSONObject json = new JSONObject(payload);
            // getString throws JSONException when a payload lacks adUnitId, so every payload of
            // the event must carry one.
            if (adUnitId.equals(json.getString("adUnitId"))) {
                found.add(json);
            }
        }
        return found;
    }

    private <T extends View> List<T> inContent(Class<T> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<T> views = new ArrayList<>();
        // Only direct children of the content view are searched; views nested deeper are not
        // found.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                views.add(type.cast(content.getChildAt(i)));
            }
        }
        return views;
    }

    @Test
    public void rewardedShowsWithPlacementRewardsAndReloadsAfterClose() throws Exception {
        start();
        assertNotNull(GameHost.last("IronSourceOnInitSuccess"));
        loadAd(0, "r1");
        GameHost.idle();
        assertTrue(isAdReady("r1"));
        showAd("r1", "Shop");
        // Readiness drops as soon as showAd is called, before any posted callback runs.
        assertFalse(isAdReady("r1"));
        GameHost.idle();
        assertEquals("Shop", events("IronSourceOnAdDisplayed", "r1").get(0).getString("placement"));
        // For rewarded ads the reward is named after the placement, with an amount of 1.
        JSONObject reward = events("IronSourceOnAdRewarded", "r1").get(0).getJSONObject("reward");
        assertEquals("Shop", reward.getString("name"));
        assertEquals(1, reward.getInt("amount"));
        assertEquals("Shop", events("IronSourceOnAdClosed", "r1").get(0).getString("placement"));
        // Closing the ad triggers a reload, giving a second loaded event and leaving the unit
        // ready again.
        assertEquals(2, events("IronSourceOnAdLoaded", "r1").size());
        assertTrue(isAdReady("r1"));
    }

    @Test
    public void interstitialShowsAndReloadsAfterClose() throws Exception {
        start();
        loadAd(1, "i1");
        GameHost.idle();
        showAd("i1", "LevelEnd");
        GameHost.idle();
        assertEquals("LevelEnd", events("IronSourceOnAdDisplayed", "i1").get(0).getString("placement"));
        assertEquals(1, events("IronSourceOnAdClosed", "i1").size());
        // An interstitial produces display and close events but no reward.
        assertTrue(events("IronSourceOnAdRewarded", "i1").isEmpty());
        assertEquals(2, events("IronSourceOnAdLoaded", "i1").size());
        assertTrue(isAdReady("i1"));
    }

    @Test
    public void failedLoadIsRetriedAfterTwoThenFourSeconds() throws Exception {
        start();
        // failNextLoad fails only the next load, as the final retry succeeds. Trace: the first
        // load fails at once; the retry 2 s later fails with "timeout"; the next retry comes 4 s
        // after that, so the unit is still not ready at 3999 ms and is ready at 4000 ms.
        LevelPlay.failNextLoad("no fill");
        loadAd(1, "i2");
        GameHost.idle();
        assertEquals("no fill", events("IronSourceOnAdLoadFailed", "i2").get(0).getString("error"));
        LevelPlay.failNextLoad("timeout");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("timeout", events("IronSourceOnAdLoadFailed", "i2").get(1).getString("error"));
        ShadowLooper.idleMainLooper(3999, TimeUnit.MILLISECONDS);
        assertFalse(isAdReady("i2"));
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(isAdReady("i2"));
    }

    @Test
    public void showOfAnAdNotReadyReportsFailureAndReloads() throws Exception {
        start();
        loadAd(0, "r2");
        GameHost.idle();
        showAd("r2", "A");
        // The second show comes before the first has closed and reloaded, so "B" gets a display
        // failure with "no ad ready", and only one reward is given.
        showAd("r2", "B");
        GameHost.idle();
        JSONObject failed = events("IronSourceOnAdDisplayFailed", "r2").get(0);
        assertEquals("B", failed.getString("placement"));
        assertEquals("no ad ready", failed.getString("error"));
        assertEquals(1, events("IronSourceOnAdRewarded", "r2").size());
        assertTrue(isAdReady("r2"));
    }

    @Test
    public void bannerAndMrecShowHideRefreshLayoutAndDestroy() throws Exception {
        start();
        loadAd(2, "b1");
        loadAd(3, "m1");
        GameHost.idle();
        assertTrue(isAdReady("b1") && isAdReady("m1"));
        // Loading a banner or MREC adds its view to the content at once, hidden as GONE until
        // showAd; the test takes the first view as b1's because b1 was loaded first.
        List<LevelPlayBannerAdView> views = inContent(LevelPlayBannerAdView.class);
        assertEquals(2, views.size());
        LevelPlayBannerAdView banner = views.get(0);
        assertEquals(View.GONE, banner.getVisibility());
        showAd("b1", null);
        assertEquals(View.VISIBLE, banner.getVisibility());
        hideAd("b1");
        assertEquals(View.GONE, banner.getVisibility());
        // Pausing and then resuming auto-refresh causes one more load, hence two loaded events for
        // b1.
        pauseAutoRefresh("b1");
        resumeAutoRefresh("b1");
        GameHost.idle();
        assertEquals(2, events("IronSourceOnAdLoaded", "b1").size());
        // In the layout JSON, origin_x and origin_y are quoted strings, while width and height are
        // numbers.
        assertEquals("{\"origin_x\":\"320\",\"origin_y\":\"50\",\"width\":320,\"height\":50}", getAdViewLayout("b1"));
        assertEquals("{\"origin_x\":\"300\",\"origin_y\":\"250\",\"width\":300,\"height\":250}", getAdViewLayout("m1"));
        // Destroying the unit clears its readiness, makes its layout an empty string and removes
        // its view from the content.
        destroyAd("b1");
        assertFalse(isAdReady("b1"));
        assertEquals("", getAdViewLayout("b1"));
        assertEquals(1, inContent(LevelPlayBannerAdView.class).size());
    }

    @Test
    public void nativeAdShowsOnScreenAndLoadsAgainOnlyAfterDestroy() throws Exception {
        start();
        loadAd(4, "n1");
        GameHost.idle();
        // A second load of a native ad that is already loaded records no new loaded event.
        loadAd(4, "n1");
        GameHost.idle();
        assertEquals(1, events("IronSourceOnAdLoaded", "n1").size());
        showAd("n1", null);
        // A repeated showAd does not add a second layout, so exactly one NativeAdLayout is on
        // screen.
        showAd("n1", null);
        assertEquals(1, inContent(NativeAdLayout.class).size());
        NativeAdLayout layout = inContent(NativeAdLayout.class).get(0);
        assertTrue(layout.isShown());
        assertEquals("Ad of n1", ((TextView) layout.findViewById(R.id.ad_title)).getText().toString());
        assertEquals("A native ad served for n1",
                ((TextView) layout.findViewById(R.id.ad_description)).getText().toString());
        assertEquals("Install", ((TextView) layout.findViewById(R.id.ad_call_to_action)).getText().toString());
        destroyAd("n1");
        assertFalse(isAdReady("n1"));
        assertTrue(inContent(NativeAdLayout.class).isEmpty());
        // Once destroyed, the same unit id can be loaded again.
        loadAd(4, "n1");
        GameHost.idle();
        assertEquals(2, events("IronSourceOnAdLoaded", "n1").size());
    }

    @Test
    public void failedInitLeavesEveryCallInactive() throws Exception {
        // Removing appKey before start makes init fail with "empty app key"; afterwards loads
        // record nothing, the unit never becomes ready and its layout is an empty string.
        LazySingletonUtil.getInstance(IronSourceAds.class).getServiceConfig().remove("appKey");
        start();
        assertEquals("empty app key", new JSONObject(GameHost.last("IronSourceOnInitFailed")).getString("error"));
        loadAd(0, "r3");
        GameHost.idle();
        assertFalse(isAdReady("r3"));
        assertEquals("", getAdViewLayout("r3"));
        assertTrue(GameHost.payloads("IronSourceOnAdLoaded").isEmpty());
    }
}
