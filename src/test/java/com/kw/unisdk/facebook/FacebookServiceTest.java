/*
 * Robolectric tests drive the Facebook service through the static UniSdkFacebookInterface calls
 * and check two things: what reached the SDK classes, and what came back through GameHost under
 * each callback name. Each test starts from a launched host activity with FacebookService already
 * started. Calls that open a Facebook screen only record a started activity. The follow helper
 * builds that activity so its result can reach the game. Replies are JSON strings, parsed with
 * org.json before fields are asserted, and replies posted for later are read only after
 * GameHost.idle.
 */
package com.kw.unisdk.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.kw.unisdk.GameHost;
import com.kw.unisdk.servicebasic.UniService;
import com.kw.unisdk.servicebasic.UniSdkServiceInterface;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookServiceTest {
    private Activity host;

    @Before
    public void startService() {
        // The host activity is kept because login and share calls start their screens from it, and
        // the tests later pull those intents from its shadow.
        host = GameHost.launch();
        // The service is started by class name with an empty configuration string. Every test
        // below relies on it being the active instance.
        UniSdkServiceInterface.startService(FacebookService.class.getName(), "");
        // Idling here lets any work the service queued during start run before a test makes its
        // first assertion.
        GameHost.idle();
    }

    /** Does Android's part: creates the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    private static Activity follow(Activity from) throws Exception {
        // Robolectric removes the intent from the shadow's queue, so each intent can be followed
        // only once. If nothing was started, this is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The cast is unchecked because Class.forName yields Class<?>. The class name comes from
        // the intent's explicit component.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume with the original intent, as
        // Android would, so the activity sees its extras.
        Activity next = Robolectric.buildActivity(c, intent).setup().get();
        // Idling after the new activity is built lets the result it produced be delivered to the
        // game before the caller reads it.
        GameHost.idle();
        return next;
    }

    private JSONObject login(String params) throws Exception {
        UniSdkFacebookInterface.login(params);
        // The login screen must finish itself once it has delivered its outcome. Otherwise the
        // assertion fails before the reply is parsed.
        assertTrue(follow(host).isFinishing());
        return new JSONObject(GameHost.last("OnLoginCompleted"));
    }

    private static AppEventsLogger.Event lastEvent() {
        // Reads the newest entry of the logger's static EVENTS list, so it throws if nothing has
        // been logged yet.
        return AppEventsLogger.EVENTS.get(AppEventsLogger.EVENTS.size() - 1);
    }

    @Test
    public void startInitialisesTheSdkAndActivates() {
        assertTrue(FacebookSdk.isInitialized());
        assertNotNull(UniService.getActiveInstance(FacebookService.class));
        // Starting the service must log the activated-app event, and it must be the latest one by
        // the time setup is done.
        assertEquals(AppEventsLogger.EVENT_NAME_ACTIVATED_APP, lastEvent().name);
    }

    @Test
    public void appEvents() {
        UniSdkFacebookInterface.setAutoLogAppEventsEnable(false);
        UniSdkFacebookInterface.setAdvertiserIDCollectionEnabled(false);
        assertFalse(FacebookSdk.getAutoLogAppEventsEnabled());
        assertFalse(FacebookSdk.getAdvertiserIDCollectionEnabled());
        UniSdkFacebookInterface.setEventLoggerUserId("player-7");
        assertEquals("player-7", UniSdkFacebookInterface.getEventLoggerUserId());

        // A logPurchase value becomes the purchased event's valueToSum. The currency goes under
        // the SDK currency key, beside the caller's own parameters such as item.
        UniSdkFacebookInterface.logEvent("{\"logPurchase\":4.99,\"currency\":\"EUR\",\"parameters\":{\"item\":\"gems\"}}");
        assertEquals(AppEventsLogger.EVENT_NAME_PURCHASED, lastEvent().name);
        assertEquals(4.99, lastEvent().valueToSum, 1e-9);
        assertEquals("EUR", lastEvent().parameters.getString(AppEventsLogger.EVENT_PARAM_CURRENCY));
        assertEquals("gems", lastEvent().parameters.getString("item"));
        // A plain event takes its name from logEvent. An integer valueToSum of 3 comes back as the
        // double 3.0.
        UniSdkFacebookInterface.logEvent("{\"logEvent\":\"level_up\",\"valueToSum\":3}");
        assertEquals("level_up", lastEvent().name);
        assertEquals(3.0, lastEvent().valueToSum, 0);
        UniSdkFacebookInterface.logEvent("{\"logEvent\":\"tap\",\"parameters\":{\"n\":2}}");
        // Without valueToSum the event carries null rather than zero, while its parameters still
        // pass through with their int type.
        assertNull(lastEvent().valueToSum);
        assertEquals(2, lastEvent().parameters.getInt("n"));
    }

    @Test
    public void purchaseWinsOverEventDefaultsToUsdAndNeitherLogsNothing() {
        // When both keys are present, logPurchase is chosen and logEvent is ignored. With no
        // currency given, USD is filled in.
        UniSdkFacebookInterface.logEvent("{\"logPurchase\":1,\"logEvent\":\"other\"}");
        assertEquals(AppEventsLogger.EVENT_NAME_PURCHASED, lastEvent().name);
        assertEquals("USD", lastEvent().parameters.getString(AppEventsLogger.EVENT_PARAM_CURRENCY));
        int count = AppEventsLogger.EVENTS.size();
        // JSON with neither logPurchase nor logEvent must add no entry, so the list size stays at
        // the count taken just before.
        UniSdkFacebookInterface.logEvent("{\"valueToSum\":3}");
        assertEquals(count, AppEventsLogger.EVENTS.size());
    }

    @Test
    public void loginReportsTheTokenAndTrackersHearIt() throws Exception {
        // Logging out first means the login below really changes the token and profile, so each
        // tracker fires exactly once.
        UniSdkFacebookInterface.logOut();
        UniSdkFacebookInterface.startAccessTokenTrack();
        UniSdkFacebookInterface.startProfileTrack();
        // Messages are cleared after the trackers start, so the counts at the end include only
        // what the login caused.
        UnityPlayer.MESSAGES.clear();

        JSONObject result = login("{\"scope\":[\"public_profile\",\"email\"]}");
        assertTrue(result.getBoolean("success"));
        JSONObject token = result.getJSONObject("accessToken");
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), token.getString("token"));
        // Both requested scopes, public_profile and email, must appear as granted permissions on
        // the reported token.
        assertEquals(2, token.getJSONArray("permissions").length());
        assertEquals("facebook", token.getString("graphDomain"));
        assertEquals(token.getString("token"),
                new JSONObject(UniSdkFacebookInterface.getCurrentAccessToken()).getString("token"));
        JSONObject profile = new JSONObject(UniSdkFacebookInterface.getCurrentProfile());
        assertEquals(token.getString("userId"), profile.getString("userId"));
        // A profile field without a value is left out of the JSON rather than written as null.
        assertFalse(profile.has("middleName"));
        assertEquals(1, GameHost.payloads("OnAccessTokenChanged").size());
        assertEquals(1, GameHost.payloads("OnProfileChanged").size());
    }

    @Test
    public void loginCancelAndError() throws Exception {
        // A null message makes the next login a cancellation; a non-null message makes it an
        // error, as the second half shows.
        LoginManager.getInstance().failNextLogin(null);
        JSONObject cancelled = login("{}");
        assertFalse(cancelled.getBoolean("success"));
        assertTrue(cancelled.getBoolean("cancelled"));
        // A cancelled reply carries cancelled=true and no error key, while an error reply carries
        // the message and no cancelled key.
        assertFalse(cancelled.has("error"));

        LoginManager.getInstance().failNextLogin("network down");
        JSONObject failed = login("{\"scope\":[\"email\"]}");
        assertEquals("network down", failed.getString("error"));
        assertFalse(failed.has("cancelled"));
    }

    @Test
    public void statusRefreshAndLogOut() throws Exception {
        login("{\"scope\":[\"public_profile\"]}");
        String first = AccessToken.getCurrentAccessToken().getToken();
        // The status and refresh replies come back later, so the host is idled before each reply
        // is read.
        UniSdkFacebookInterface.retrieveLoginStatus();
        GameHost.idle();
        JSONObject status = new JSONObject(GameHost.last("OnLoginStatusRetrieved"));
        assertEquals(first, status.getJSONObject("accessToken").getString("token"));
        UniSdkFacebookInterface.refreshAccessToken();
        GameHost.idle();
        assertTrue(new JSONObject(GameHost.last("OnAccessTokenRefreshed")).getBoolean("success"));
        // A successful refresh must replace the current token with a different one.
        assertNotEquals(first, AccessToken.getCurrentAccessToken().getToken());

        UniSdkFacebookInterface.logOut();
        // After logout both getters return null rather than an empty JSON string.
        assertNull(UniSdkFacebookInterface.getCurrentAccessToken());
        assertNull(UniSdkFacebookInterface.getCurrentProfile());
        UniSdkFacebookInterface.retrieveLoginStatus();
        UniSdkFacebookInterface.refreshAccessToken();
        GameHost.idle();
        // With no token, the status reply is marked failed, and the refresh reply reports
        // success=false together with an error.
        assertTrue(new JSONObject(GameHost.last("OnLoginStatusRetrieved")).getBoolean("failed"));
        JSONObject refreshed = new JSONObject(GameHost.last("OnAccessTokenRefreshed"));
        assertFalse(refreshed.getBoolean("success"));
        assertTrue(refreshed.has("error"));
    }

    @Test
    public void stoppedTrackersHearNothingUntilStartedAgain() throws Exception {
        UniSdkFacebookInterface.startAccessTokenTrack();
        UniSdkFacebookInterface.startProfileTrack();
        // The trackers are stopped before any change happens, so neither the login nor the logout
        // below may be reported.
        UniSdkFacebookInterface.stopAccessTokenTrack();
        UniSdkFacebookInterface.stopProfileTrack();
        login("{}");
        UniSdkFacebookInterface.logOut();
        assertTrue(GameHost.payloads("OnAccessTokenChanged").isEmpty());
        assertTrue(GameHost.payloads("OnProfileChanged").isEmpty());

        // Restarting the trackers resumes reporting: the second login produces exactly one change
        // of each kind.
        UniSdkFacebookInterface.startAccessTokenTrack();
        UniSdkFacebookInterface.startProfileTrack();
        login("{}");
        assertEquals(1, GameHost.payloads("OnAccessTokenChanged").size());
        assertEquals(1, GameHost.payloads("OnProfileChanged").size());
    }

    @Test
    public void appLinkActivitiesKeepTheIntentAndReturnToTheGame() throws Exception {
        // Both link activities must behave the same, so one body checks each with a URL and target
        // that name its class.
        for (Class<? extends Activity> c : Arrays.asList(FBUnityAppLinkActivity.class, FBUnityDeepLinkActivity.class)) {
            Bundle extras = new Bundle();
            extras.putString("fb_ref", "promo");
            Bundle appLink = new Bundle();
            appLink.putString("target_url", "https://game.example/" + c.getSimpleName());
            appLink.putBundle("extras", extras);
            // The query holds a percent-encoded value, and the check below compares the URL with
            // the intent's data string unchanged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("canasta://open?off=50%25&by=" + c.getSimpleName()))
                    .putExtra("al_applink_data", appLink);
            Activity linkActivity = Robolectric.buildActivity(c, intent).setup().get();
            // The link activity stores the link, finishes itself and starts UnityPlayerActivity so
            // the game comes back to the front.
            assertTrue(linkActivity.isFinishing());
            assertEquals(UnityPlayerActivity.class.getName(),
                    shadowOf(linkActivity).getNextStartedActivity().getComponent().getClassName());

            JSONObject link = new JSONObject(UniSdkFacebookInterface.getAppStartLink());
            assertEquals(intent.getDataString(), link.getString("url"));
            assertEquals("promo", link.getString("fbRef"));
            assertEquals("https://game.example/" + c.getSimpleName(), link.getString("targetUrl"));
            // The extras field is itself a JSON string of the whole app-link bundle, so the nested
            // extras bundle has to be parsed a second time.
            assertEquals("promo", new JSONObject(link.getString("extras")).getJSONObject("extras").getString("fb_ref"));
        }
        UniSdkFacebookInterface.fetchDeferredAppLinkData();
        GameHost.idle();
        // Exactly one deferred-link reply must arrive, and its payload must be the empty string.
        assertEquals(Collections.singletonList(""), GameHost.payloads("OnFetchDeferredAppLink"));
    }

    @Test
    public void appStartLinkLeavesOutWhatItCannotRead() throws Exception {
        Robolectric.buildActivity(FBUnityAppLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("canasta://plain"))).setup();
        // With no app-link bundle, only the url is reported. The expected text keeps the escaped
        // slashes that org.json writes.
        assertEquals("{\"url\":\"canasta:\\/\\/plain\"}", UniSdkFacebookInterface.getAppStartLink());

        Bundle appLink = new Bundle();
        appLink.putString("target_url", "https://game.example/t");
        // An Intent stored in the bundle cannot be turned into JSON. The test expects the
        // serialized extras to be dropped, while targetUrl still comes through.
        appLink.putParcelable("referer", new Intent());
        Robolectric.buildActivity(FBUnityAppLinkActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("al_applink_data", appLink)).setup();
        JSONObject link = new JSONObject(UniSdkFacebookInterface.getAppStartLink());
        assertEquals("https://game.example/t", link.getString("targetUrl"));
        assertFalse(link.has("extras"));
        // The intent has no data URI here, so the url key must be absent rather than empty.
        assertFalse(link.has("url"));
    }

    @Test
    public void shareLinkAndFeedShareReportTheOutcome() throws Exception {
        UniSdkFacebookInterface.shareLink("{\"link\":\"https://game.example/invite\"}");
        // The share dialog only reports its outcome once follow has built it; the dialog then
        // finishes itself.
        Activity dialog = follow(host);
        JSONObject shared = new JSONObject(GameHost.last("OnShareCompleted"));
        assertTrue(shared.getBoolean("success"));
        assertTrue(dialog.isFinishing());

        UniSdkFacebookInterface.feedShare("{\"link\":\"https://game.example/feed\"}");
        follow(host);
        JSONObject fed = new JSONObject(GameHost.last("OnShareCompleted"));
        assertTrue(fed.getBoolean("success"));
        // Each share reports its own post id, so the two successful shares must not repeat one.
        assertNotEquals(shared.getString("postId"), fed.getString("postId"));

        // A feed share without a link still opens the dialog, but its reply carries an error.
        UniSdkFacebookInterface.feedShare("{\"text\":\"no link\"}");
        follow(host);
        assertTrue(new JSONObject(GameHost.last("OnShareCompleted")).has("error"));
        UniSdkFacebookInterface.shareLink("not json");
        // Malformed JSON must start no activity. Earlier intents were already taken by follow, so
        // any intent found here would be new.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
