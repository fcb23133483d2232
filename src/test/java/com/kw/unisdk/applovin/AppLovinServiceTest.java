/*
 * Exercises AppLovinService through the static UniSdkAppLovinInterface methods, with a new Unity
 * activity for each test and the service started in setUp. Most tests run GameHost.idle first, so
 * the SDK reports its start before any ad is requested, since loads issued earlier are ignored.
 * Results are read three ways: notes and settings recorded on the SDK instance, views added under
 * the activity's content root, and Unity messages filtered per ad unit by events. The tests pair
 * type 3 with a banner view, type 4 with a 300-wide view and type 5 with native loading.
 */
package com.kw.unisdk.applovin;

import static com.kw.unisdk.applovin.UniSdkAppLovinInterface.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.kw.unisdk.GameHost;
import com.kw.unisdk.servicebasic.UniSdkServiceInterface;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppLovinServiceTest {
    /**
     * Tests read notes and settings from this instance to see what the service called on the SDK.
     */
    private final AppLovinSdk sdk = AppLovinSdk.getInstance(null);
    private Activity activity;
    private ViewGroup content;

    @Before
    public void startService() {
        activity = GameHost.launch();
        content = activity.findViewById(android.R.id.content);
        // UniUtility turns the empty parameter string into null, so startService receives null
        // JSON.
        UniSdkServiceInterface.startService(AppLovinService.class.getName(), "");
    }

    /** The game events about this unit, without the "OnAppLovin" prefix. */
    private static List<String> events(String unit) {
        List<String> events = new ArrayList<>();
        for (String[] message : UnityPlayer.MESSAGES) {
            // The quotes keep unit ids from matching as substrings: "\"banner-1\"" does not occur
            // in a payload holding "banner-10".
            if (message[2].contains("\"" + unit + "\"")) {
                events.add(message[1].replace("OnAppLovin", ""));
            }
        }
        return events;
    }

    private View lastContent() {
        // The newest child of the content root, where the ad views are appended.
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void startWaitsForSdkThenSettingsAndToolsReachIt() {
        activateAdLoad(2, "inter-early"); // ignored: the SDK has not reported its start yet
        GameHost.idle();
        assertFalse(isAdReady("inter-early"));
        // The initialize note is present before any idle, so it is recorded during startService
        // itself.
        assertTrue(sdk.notes.contains("initialize applovin-sdk-key"));

        setHasUserConsent(true);
        setDoNotSell(true);
        setIsAgeRestrictedUser(true);
        setAdAudioMute(true);
        setExtraParameter("disable_b2b_ad_unit_ids", "a,b");
        showCreativeDebugger();
        showMediationDebugger();
        showCmpForExistingUser();
        // Each privacy setter takes effect at once, with no idle in between.
        assertTrue(AppLovinPrivacySettings.userConsent && AppLovinPrivacySettings.doNotSell
                && AppLovinPrivacySettings.ageRestrictedUser);
        assertTrue(sdk.getSettings().muted);
        assertEquals("a,b", sdk.getSettings().extraParameters.get("disable_b2b_ad_unit_ids"));
        assertTrue(sdk.notes.containsAll(asList("creative debugger", "mediation debugger", "cmp for existing user")));
    }

    @Test
    public void fullScreenAdsLoadShowAndReloadAfterClose() throws Exception {
        GameHost.idle();
        activateAdLoad(0, "open-1");
        activateAdLoad(1, "reward-1");
        activateAdLoad(2, "inter-1");
        // Loads finish on the main looper, so readiness stays false until idle runs.
        assertFalse(isAdReady("reward-1"));
        GameHost.idle();
        assertTrue(isAdReady("open-1") && isAdReady("reward-1") && isAdReady("inter-1"));

        showAd("reward-1", "level_end", "user-7");
        // Showing clears readiness at once. Closing the ad then starts a new load, which is the
        // final AdLoaded in the list below.
        assertFalse(isAdReady("reward-1"));
        GameHost.idle();
        assertTrue(sdk.notes.contains("show reward-1 level_end user-7"));
        assertEquals(asList("AdLoaded", "AdDisplayed", "AdRevenuePaid", "UserRewarded", "AdHidden", "AdLoaded"),
                events("reward-1"));
        JSONObject reward = new JSONObject(GameHost.last("OnAppLovinUserRewarded"));
        assertEquals(0, reward.getInt("rewardAmount"));
        assertTrue(isAdReady("reward-1"));
    }

    @Test
    public void failedLoadIsRetriedAndShowWithoutAdReloads() throws Exception {
        GameHost.idle();
        sdk.failNextLoad("inter-2");
        activateAdLoad(2, "inter-2");
        GameHost.idle();
        assertEquals(204, new JSONObject(GameHost.last("OnAppLovinAdLoadFailed")).getInt("errorCode"));
        // The idle that delivered the failure did not run the retry, so a second idle is needed
        // before the unit is ready.
        assertFalse(isAdReady("inter-2"));
        GameHost.idle(); // the retry waits 2 s
        assertTrue(isAdReady("inter-2"));

        // Both shows come before the idle: the first displays and hides, and the second finds no
        // loaded ad and fails to display. Each then leads to a load, so two AdLoaded close the
        // list.
        showAd("inter-2", "p", "d");
        showAd("inter-2", "p", "d");
        GameHost.idle();
        assertEquals(asList("AdLoadFailed", "AdLoaded", "AdDisplayed", "AdRevenuePaid", "AdHidden",
                "AdDisplayFailed", "AdLoaded", "AdLoaded"), events("inter-2"));
    }

    @Test
    public void bannerAndMrecShowRefreshHideAndDestroy() throws Exception {
        GameHost.idle();
        activateAdLoad(3, "banner-1");
        View banner = lastContent();
        activateAdLoad(4, "mrec-1");
        // A banner is added hidden when it loads and only becomes visible through showAd.
        assertEquals(View.GONE, banner.getVisibility());
        GameHost.idle();
        assertTrue(isAdReady("banner-1"));

        showAd("banner-1", null, null);
        showAd("mrec-1", null, null);
        assertEquals(View.VISIBLE, banner.getVisibility());
        GameHost.idle(); // one auto-refresh
        assertEquals(asList("AdLoaded", "AdRevenuePaid", "AdLoaded", "AdRevenuePaid"), events("banner-1"));
        // While refresh is stopped an idle adds no events. Restarting adds one more AdLoaded and
        // AdRevenuePaid pair, taking the count from 4 to 6.
        stopAutoRefresh("banner-1");
        GameHost.idle();
        assertEquals(4, events("banner-1").size());
        startAutoRefresh("banner-1");
        GameHost.idle();
        assertEquals(6, events("banner-1").size());

        // The bottom banner's layout is the full content width and 50 high, with origin_y equal to
        // the content height minus 50, given as a string. The MREC reports width 300.
        JSONObject layout = new JSONObject(getAdViewLayout("banner-1"));
        assertEquals(50, layout.getInt("height"));
        assertEquals(content.getWidth(), layout.getInt("width"));
        assertEquals(String.valueOf(content.getHeight() - 50), layout.getString("origin_y"));
        layout = new JSONObject(getAdViewLayout("mrec-1"));
        assertEquals(300, layout.getInt("width"));

        hideAdView("banner-1");
        GameHost.idle();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(6, events("banner-1").size());
        // destroyAdView detaches the view from its parent and clears readiness, while hiding alone
        // added no events.
        destroyAdView("banner-1");
        assertNull(banner.getParent());
        assertFalse(isAdReady("banner-1"));
    }

    /**
     * The ad view is the first child of the newest content child, and its title text is the unit
     * id.
     */
    private FrameLayout.LayoutParams renderNative(String unit, String json) {
        renderNativeAd(unit, json);
        View adView = ((ViewGroup) lastContent()).getChildAt(0);
        assertEquals(unit, ((TextView) adView.findViewById(R.id.title_text_view)).getText().toString());
        return (FrameLayout.LayoutParams) adView.getLayoutParams();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void nativeAdThroughLoaderRendersAtCodeAndPosition() {
        GameHost.idle();
        activateAdLoad(5, "native-1");
        loadNativeAd("native-1", "{}");
        GameHost.idle();
        assertEquals(asList("NativeAdLoaded"), events("native-1"));
        assertTrue(isAdReady("native-1"));

        FrameLayout.LayoutParams params = renderNative("native-1",
                "{\"layoutType\":\"Medium\",\"bgColor\":\"#FF102030\",\"positionCode\":0}");
        // positionCode 0 places the ad at the top centre at full width, and 1 places it at the
        // bottom centre, as asserted later.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertNotNull(activity.findViewById(R.id.ad_title));

        params = renderNative("native-1", "{\"layoutType\":\"Small\",\"bgColor\":null,\"isPosition\":true,"
                + "\"posX\":100,\"posY\":40,\"width\":600,\"height\":200}");
        // With isPosition, posX and posY become the left and top margins, and width and height are
        // used as given, without density scaling.
        assertEquals(asList(100, 40, 600, 200), asList(params.leftMargin, params.topMargin, params.width, params.height));
        // The Small layout has no ad_title view, unlike the Medium layout asserted above.
        assertNull(activity.findViewById(R.id.ad_title));

        // Medium with isAspectRatio keeps 600:300 at a height of 255 dp (510 px at density 2).
        params = renderNative("native-1", "{\"layoutType\":\"Medium\",\"bgColor\":null,\"isAspectRatio\":true,"
                + "\"positionCode\":1,\"width\":600,\"height\":300}");
        // 1020 = 510 × 600 / 300, which keeps the 2:1 ratio at 510 px high.
        assertEquals(asList(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 1020, 510),
                asList(params.gravity, params.width, params.height));

        // A render without a bgColor still shows the ad.
        renderNative("native-1", "{\"layoutType\":\"Small\",\"positionCode\":0}");
        View shown = activity.findViewById(R.id.title_text_view);
        hideAdView("native-1");
        // Hiding leaves the view attached but not shown. Destroying detaches it and clears
        // readiness.
        assertFalse(shown.isShown());
        destroyAdView("native-1");
        assertFalse(shown.isAttachedToWindow());
        assertFalse(isAdReady("native-1"));
    }

    @Test
    public void nativeLoadAfterFailureLoadsAgain() {
        GameHost.idle();
        sdk.failNextLoad("native-2");
        activateAdLoad(5, "native-2");
        // An empty options string is accepted for a native load.
        loadNativeAd("native-2", "");
        GameHost.idle();
        loadNativeAd("native-2", "");
        GameHost.idle();
        // No automatic retry adds an event between the two manual loads.
        assertEquals(asList("NativeAdLoadFailed", "NativeAdLoaded"), events("native-2"));
        assertTrue(isAdReady("native-2"));
    }

    @Test
    public void nativeAdsThroughPlacer() {
        GameHost.idle();
        activateAdLoad(5, "placer-1");
        // The placer options are 3 list items and an ad every 2 positions, with the first position
        // an ad.
        loadNativeAd("placer-1", "{\"placerListCount\":3,\"repeatingInterval\":2,\"firstPosIsAd\":true,"
                + "\"layoutType\":\"Small\",\"width\":300,\"height\":1000}");
        GameHost.idle();
        assertEquals(asList("NativeAdLoaded"), events("placer-1"));
        assertTrue(isAdReady("placer-1"));

        renderNativeAd("placer-1", "{\"positionCode\":1}");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        // With the first position an ad and interval 2, ads and items alternate as ad, item, ad,
        // item, ad, item, giving 6 adapter items.
        assertEquals(6, list.getAdapter().getItemCount());
        GameHost.idle();
        assertEquals("placer-1", ((TextView) list.getChildAt(0).findViewById(R.id.title_text_view)).getText().toString());
        // Binding the first ad item sends a revenue event, the second event for this unit.
        assertEquals("AdRevenuePaid", events("placer-1").get(1));

        LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
        assertEquals(0, layoutManager.findLastVisibleItemPosition());
        // nativeAdShowNext scrolls to the next ad position, from 0 to 2 with interval 2.
        nativeAdShowNext("placer-1");
        GameHost.idle();
        assertEquals(2, layoutManager.findFirstVisibleItemPosition());

        hideAdView("placer-1");
        assertEquals(View.GONE, list.getVisibility());
        // A second load without destroy reports loaded again.
        loadNativeAd("placer-1", "{\"placerListCount\":3}");
        GameHost.idle();
        assertEquals(2, events("placer-1").stream().filter("NativeAdLoaded"::equals).count());
        destroyAdView("placer-1");
        // Destroying removes the list from the view hierarchy, not only hides it.
        assertNull(activity.findViewById(R.id.recyclerView));
        assertFalse(isAdReady("placer-1"));
    }

    @Test
    public void unknownUnitsTypesAndKindsGiveNothing() {
        GameHost.idle();
        // Types 6 and -1 are outside the accepted range, and the unit none was never loaded.
        activateAdLoad(6, "none");
        activateAdLoad(-1, "none");
        showAd("none", "p", "d");
        loadNativeAd("none", "{}");
        GameHost.idle();
        assertFalse(isAdReady("none"));
        assertEquals("", getAdViewLayout("none"));
        // launch in setUp cleared MESSAGES, so an empty list means none of these calls sent
        // anything to Unity.
        assertTrue(UnityPlayer.MESSAGES.isEmpty());

        activateAdLoad(2, "inter-3");
        // An interstitial has no ad view: stopAutoRefresh on it has no visible effect, and
        // getAdViewLayout gives "".
        stopAutoRefresh("inter-3");
        assertEquals("", getAdViewLayout("inter-3"));
    }
}
