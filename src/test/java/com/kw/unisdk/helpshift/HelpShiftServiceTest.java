/*
 * Exercises HelpShiftService end to end. Each test starts it through
 * UniSdkServiceInterface.startService and calls the static UniSdkHelpShiftInterface methods the
 * game would call. It then checks what reached Helpshift through its public static fields (appId,
 * options, user, shown, language and others) and what reached the game through GameHost's record
 * of the last payload per callback. Config edits go straight to the service's JSON from
 * getServiceConfig and are followed by initService, so a test can drop a key and see how init and
 * later calls react.
 */
package com.kw.unisdk.helpshift;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.helpshift.Helpshift;
import com.helpshift.HelpshiftAuthenticationFailureReason;
import com.kw.unisdk.GameHost;
import com.kw.unisdk.servicebasic.UniSdkServiceInterface;
import com.kw.unisdk.servicebasic.config.UniConfig;
import com.kw.unisdk.servicebasic.misc.LazySingletonUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpShiftServiceTest {
    /**
     * The tests read and edit this instance's config directly, then call initService on it so the
     * edit takes effect.
     */
    private final HelpShiftService service = LazySingletonUtil.getInstance(HelpShiftService.class);
    private Activity game;

    @Before
    public void setUp() {
        // The launched activity is the one show calls are expected to open on, as assertSame(game,
        // Helpshift.shownOn) checks below.
        game = GameHost.launch();
    }

    /**
     * Returns startService's result; args is a JSON options string, and an empty string passes no
     * options.
     */
    private boolean start(String args) {
        return UniSdkServiceInterface.startService(HelpShiftService.class.getName(), args);
    }

    private static JSONObject lastEvent(String method) throws Exception {
        return new JSONObject(GameHost.last(method));
    }

    @Test
    public void startInstallsWithConfigOptions() {
        // Of the two options passed, theme reaches Helpshift as given, while this test expects
        // enableLogging to arrive as false.
        assertTrue(start("{\"theme\":\"dark\",\"enableLogging\":true}"));
        assertTrue(service.isActive());
        JSONObject config = service.getServiceConfig();
        assertEquals(config.optString("appId"), Helpshift.appId);
        assertEquals(config.optString("domain"), Helpshift.domain);
        assertEquals("dark", Helpshift.options.get("theme"));
        assertEquals(false, Helpshift.options.get("enableLogging"));
        assertEquals(true, Helpshift.options.get("enableInAppNotification"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, Helpshift.options.get("screenOrientation"));

        // Removing screenOrientation from the config, re-initialising and starting again leaves
        // the option out of Helpshift.options entirely, so it comes from the service config at
        // init.
        config.remove("screenOrientation");
        assertTrue(service.initService(UniConfig.getApp()));
        start("");
        assertFalse(Helpshift.options.containsKey("screenOrientation"));
    }

    @Test
    public void withoutAppIdStaysInactiveAndCallsDoNothing() {
        service.getServiceConfig().remove("appId");
        // Without appId, init reports failure and the service is never active.
        assertFalse(service.initService(UniConfig.getApp()));
        // Clears Helpshift's static shown and language values so the null checks below see only
        // what this test's calls did.
        Helpshift.closeSession();
        Helpshift.language = null;
        assertFalse(service.isActive());
        // While inactive, every interface call is a no-op: login gives false, the version is null,
        // and showFAQs and setLanguage leave Helpshift untouched.
        assertFalse(UniSdkHelpShiftInterface.login("u", "", "", ""));
        assertNull(UniSdkHelpShiftInterface.getSdkVersion());
        UniSdkHelpShiftInterface.showFAQs("{}");
        UniSdkHelpShiftInterface.setLanguage("de");
        assertNull(Helpshift.shown);
        assertNull(Helpshift.language);
    }

    @Test
    public void loginNeedsUserIdOrEmailAndLogout() {
        start("");
        // An empty userId with a null email fails even when a name and token are given.
        assertFalse(UniSdkHelpShiftInterface.login("", null, "Ann", "tok"));
        // An email alone is enough, and the user map then holds only userEmail; the empty name and
        // null token are left out.
        assertTrue(UniSdkHelpShiftInterface.login("", "ann@x.org", "", null));
        assertEquals(Collections.singletonMap("userEmail", "ann@x.org"), Helpshift.user);
        assertTrue(UniSdkHelpShiftInterface.login("u1", null, "Ann", "tok"));
        assertEquals("u1", Helpshift.user.get("userId"));
        assertEquals("tok", Helpshift.user.get("userAuthToken"));
        // Logout sets Helpshift.user back to null.
        UniSdkHelpShiftInterface.logout();
        assertNull(Helpshift.user);
    }

    @Test
    public void showCallsKeepWhatWouldOpenAndEmptyIdsOpenNothing() {
        start("");
        // The tags array in the config JSON arrives in shownConfig as a List.
        UniSdkHelpShiftInterface.showConversation("{\"tags\":[\"vip\"]}");
        assertEquals("conversation", Helpshift.shown);
        assertSame(game, Helpshift.shownOn);
        assertEquals(Arrays.asList("vip"), Helpshift.shownConfig.get("tags"));
        // An empty config string gives a null shownConfig rather than an empty map.
        UniSdkHelpShiftInterface.showFAQs("");
        assertEquals("faqs", Helpshift.shown);
        assertNull(Helpshift.shownConfig);
        // The section id is recorded as "faqSection:s1", and the JSON number 1 arrives as the
        // Integer 1.
        UniSdkHelpShiftInterface.showFAQSection("s1", "{\"x\":1}");
        assertEquals("faqSection:s1", Helpshift.shown);
        assertEquals(1, Helpshift.shownConfig.get("x"));
        UniSdkHelpShiftInterface.showSingleFAQ("f2", "{}");
        assertEquals("singleFaq:f2", Helpshift.shown);

        // closeSession clears shown, so the null check after the empty and null ids shows those
        // calls opened nothing.
        UniSdkHelpShiftInterface.closeSession();
        assertNull(Helpshift.shown);
        UniSdkHelpShiftInterface.showFAQSection("", "{}");
        UniSdkHelpShiftInterface.showSingleFAQ(null, "{}");
        assertNull(Helpshift.shown);
    }

    @Test
    public void versionLanguagePushAndUnreadCount() throws Exception {
        start("");
        assertEquals(Helpshift.VERSION, UniSdkHelpShiftInterface.getSdkVersion());
        UniSdkHelpShiftInterface.setLanguage("fr");
        // An empty language is ignored, so "fr" stays set.
        UniSdkHelpShiftInterface.setLanguage("");
        assertEquals("fr", Helpshift.language);
        UniSdkHelpShiftInterface.registerPushToken("push-tok");
        assertEquals("push-tok", Helpshift.pushToken);

        UniSdkHelpShiftInterface.showConversation(null);
        // The number 2 in the push JSON arrives in pushData as the string "2".
        UniSdkHelpShiftInterface.handlePushNotification("{\"origin\":\"helpshift\",\"n\":2}");
        assertEquals("2", Helpshift.pushData.get("n"));
        UniSdkHelpShiftInterface.requestUnreadMessageCount(true);
        // The unread count is delivered later, so idle runs the posted work before the last
        // OnEventOccurred payload is read.
        GameHost.idle();
        JSONObject event = lastEvent("OnEventOccurred");
        assertEquals(Helpshift.EVENT_UNREAD_COUNT, event.getString("eventName"));
        assertEquals(1, event.getJSONObject("eventData").getInt("count"));
        assertTrue(Helpshift.polling);
    }

    @Test
    public void proactiveLinkUsesTheGamesConfig() {
        start("");
        // The listener is asked for the config when the link is handled, and its JSON becomes
        // proactiveConfig.
        UniSdkHelpShiftInterface.setProactiveConfigCollectListener(() -> "{\"tags\":[\"vip\"]}");
        UniSdkHelpShiftInterface.handleProactiveLink("hs://proactive/1");
        assertEquals("hs://proactive/1", Helpshift.proactiveLink);
        assertEquals(Arrays.asList("vip"), Helpshift.proactiveConfig.get("tags"));

        // A listener answer that is not valid JSON yields an empty config map, not null.
        UniSdkHelpShiftInterface.setProactiveConfigCollectListener(() -> "not json");
        UniSdkHelpShiftInterface.handleProactiveLink("hs://proactive/2");
        assertTrue(Helpshift.proactiveConfig.isEmpty());
    }

    @Test
    public void helpshiftEventsReachTheGame() throws Exception {
        start("");
        Map<String, Object> data = Collections.singletonMap("visible", true);
        // Helpshift events reach the game as JSON holding eventName and, when data is given,
        // eventData.
        Helpshift.eventsListener.onEventOccurred("widgetToggle", data);
        JSONObject event = lastEvent("OnEventOccurred");
        assertEquals("widgetToggle", event.getString("eventName"));
        assertTrue(event.getJSONObject("eventData").getBoolean("visible"));
        Helpshift.eventsListener.onEventOccurred("sessionClosed", null);
        // A null data map leaves the eventData key out altogether.
        assertFalse(lastEvent("OnEventOccurred").has("eventData"));

        // The test expects REJECTED_TOKEN to reach the game as the string "1" under
        // OnUserAuthFailed.
        Helpshift.eventsListener.onUserAuthenticationFailure(HelpshiftAuthenticationFailureReason.REJECTED_TOKEN);
        assertEquals("1", GameHost.last("OnUserAuthFailed"));
    }
}
