/*
 * Robolectric tests of FirebaseService check how its static UniSdkFirebaseInterface calls reach
 * Analytics, Crashlytics, In-App Messaging and Cloud Messaging. Setup only launches the host, so
 * tests can call the interface before or after start, or start the service twice. Each Firebase
 * getter used here returns a live list or map, so it can be read before a call and checked after
 * it. Replies meant for the game are read from GameHost once the host is idled.
 */
package com.kw.unisdk.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.kw.unisdk.GameHost;
import com.kw.unisdk.firebase.iam.FirebaseIAMClickListener;
import com.kw.unisdk.servicebasic.UniSdkServiceInterface;
import com.kw.unisdk.servicebasic.UniService;
import com.kw.unisdk.servicebasic.config.UniConfig;
import com.kw.unisdk.servicebasic.misc.LazySingletonUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseServiceTest {

    @Before
    public void setUp() {
        // The service is not started here, so the FCM test can see what a call made before start
        // delivers.
        GameHost.launch();
    }

    private static void start() {
        // Starting must report success; a false result fails the calling test at once.
        assertTrue(UniSdkServiceInterface.startService(FirebaseService.class.getName(), ""));
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void startFollowsConfig() throws Exception {
        // The list is live, so its size before start is the baseline for how many listeners start
        // adds.
        List<FirebaseInAppMessagingClickListener> listeners = FirebaseInAppMessaging.getInstance().getClickListeners();
        int count = listeners.size();
        start();
        assertTrue(UniSdkFirebaseInterface.isIAMAutoDataCollectionEnabled());
        assertTrue(UniSdkFirebaseInterface.isFCMAutoInit());
        // The first start must add exactly one listener, and that listener is the service's own
        // click listener.
        assertEquals(count + 1, listeners.size());
        assertTrue(last(listeners) instanceof FirebaseIAMClickListener);

        FirebaseService service = LazySingletonUtil.getInstance(FirebaseService.class);
        // Turning both config flags off and running initService again makes the second start apply
        // the new values.
        service.getServiceConfig().put("enableAndroidIam", false).put("enableAndroidFcm", false);
        service.initService(UniConfig.getApp());
        start();
        assertFalse(UniSdkFirebaseInterface.isIAMAutoDataCollectionEnabled());
        assertFalse(UniSdkFirebaseInterface.isFCMAutoInit());
        // The second start adds no further listener, so the count stays one above the baseline.
        assertEquals(count + 1, listeners.size());
    }

    @Test
    public void analyticsKeepsEventsWhileCollectionIsOn() {
        start();
        // The events list is live, so entries logged by later calls show up in it without fetching
        // it again.
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(UniConfig.getAppContext()).getLoggedEvents();
        UniSdkFirebaseInterface.setAnalyticsCollectionEnabled(true);
        // The JSON parameters keep their types in the bundle: level is read back as an int, mode
        // as a string.
        UniSdkFirebaseInterface.logEvent("level_up", "{\"level\":3,\"mode\":\"solo\"}");
        assertEquals("level_up", last(events).first);
        assertEquals(3, last(events).second.getInt("level"));
        assertEquals("solo", last(events).second.getString("mode"));
        int count = events.size();
        // An event with an empty name is not logged. With collection switched off, even a named
        // event with null parameters is dropped.
        UniSdkFirebaseInterface.logEvent("", "{}");
        UniSdkFirebaseInterface.setAnalyticsCollectionEnabled(false);
        UniSdkFirebaseInterface.logEvent("hidden", null);
        assertEquals(count, events.size());
    }

    @Test
    public void crashlyticsKeepsKeysUserAndLog() {
        start();
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        Map<String, Object> keys = crashlytics.getCustomKeys();
        // Strings, ints, booleans and doubles keep their type as keys. The value 12345678901 is
        // beyond int range, and the test expects it to be left out.
        UniSdkFirebaseInterface.setCrashlyticsCustomInfo("{\"s\":\"a\",\"i\":7,\"b\":true,\"d\":1.5,\"l\":12345678901}");
        assertEquals("a", keys.get("s"));
        assertEquals(7, keys.get("i"));
        assertEquals(true, keys.get("b"));
        assertEquals(1.5, keys.get("d"));
        assertFalse(keys.containsKey("l"));
        // An empty value or an empty key is ignored: s keeps a and no empty key appears, while
        // room is stored normally.
        UniSdkFirebaseInterface.setCrashlyticsCustomKey("s", "");
        UniSdkFirebaseInterface.setCrashlyticsCustomKey("", "x");
        UniSdkFirebaseInterface.setCrashlyticsCustomKey("room", "r1");
        assertEquals("a", keys.get("s"));
        assertFalse(keys.containsKey(""));
        assertEquals("r1", keys.get("room"));
        UniSdkFirebaseInterface.setCrashlyticsUserId("u42");
        assertEquals("u42", crashlytics.getUserId());
        UniSdkFirebaseInterface.crashlyticsLog("dealt");
        assertEquals("dealt", last(crashlytics.getLogs()));
    }

    @Test
    public void crashlyticsRecordsNamedExceptionsAndCrashes() {
        start();
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        List<Throwable> recorded = crashlytics.getRecordedExceptions();
        int count = recorded.size();
        // A report without a name, and text that is not JSON, both record nothing.
        UniSdkFirebaseInterface.crashlyticsRecordException("{\"message\":\"no name\"}");
        UniSdkFirebaseInterface.crashlyticsRecordException("not json");
        assertEquals(count, recorded.size());
        // The name and message are joined with " : " to form the exception message. Each stack
        // entry becomes a StackTraceElement.
        UniSdkFirebaseInterface.crashlyticsRecordException("{\"name\":\"NullRef\",\"message\":\"x was null\","
                + "\"stack\":[{\"class\":\"Deck\",\"method\":\"Deal\",\"file\":\"Deck.cs\",\"line\":12},{}]}");
        Throwable exception = recorded.get(count);
        assertEquals("NullRef : x was null", exception.getMessage());
        StackTraceElement[] stack = exception.getStackTrace();
        assertEquals(2, stack.length);
        assertEquals(new StackTraceElement("Deck", "Deal", "Deck.cs", 12), stack[0]);
        assertEquals(new StackTraceElement("unknown class", "unknown method", "unknown file", 0), stack[1]);

        // The interface has no call for the switch: the service's own method is used.
        FirebaseService service = UniService.getActiveInstance(FirebaseService.class);
        service.crashlyticsSetCollectionEnable(false);
        assertFalse(crashlytics.isCrashlyticsCollectionEnabled());
        service.crashlyticsSetCollectionEnable(true);
        assertTrue(crashlytics.isCrashlyticsCollectionEnabled());
        // The test crash throws a RuntimeException with the message Test Crash straight from the
        // interface call on the calling thread.
        RuntimeException crash = assertThrows(RuntimeException.class, UniSdkFirebaseInterface::crashlyticsTestCrash);
        assertEquals("Test Crash", crash.getMessage());
    }

    @Test
    public void inAppMessagingFlagsAndTrigger() {
        start();
        UniSdkFirebaseInterface.setIAMEnableDataCollection(false);
        assertFalse(UniSdkFirebaseInterface.isIAMAutoDataCollectionEnabled());
        UniSdkFirebaseInterface.setIAMMessageSuppressed(true);
        assertTrue(UniSdkFirebaseInterface.isIAMMessageSuppressed());
        UniSdkFirebaseInterface.setIAMMessageSuppressed(false);
        assertFalse(UniSdkFirebaseInterface.isIAMMessageSuppressed());
        UniSdkFirebaseInterface.triggerIAMEvent("game_won");
        // The triggered event name must be recorded by In-App Messaging as its newest entry.
        assertEquals("game_won", last(FirebaseInAppMessaging.getInstance().getTriggeredEvents()));
    }

    @Test
    public void fcmTokenAutoInitAndTopics() {
        // This call comes before start, and only two token replies arrive from three calls, so a
        // token requested before start is never delivered.
        UniSdkFirebaseInterface.getFCMToken();
        start();
        UniSdkFirebaseInterface.getFCMToken();
        UniSdkFirebaseInterface.getFCMToken();
        GameHost.idle();
        List<String> tokens = GameHost.payloads("OnFCMTokenReceived");
        assertEquals(2, tokens.size());
        assertFalse(tokens.get(0).isEmpty());
        // Both requests made after start return the same non-empty token.
        assertEquals(tokens.get(0), tokens.get(1));

        UniSdkFirebaseInterface.setFCMAutoInitEnabled(false);
        assertFalse(UniSdkFirebaseInterface.isFCMAutoInit());

        UniSdkFirebaseInterface.subscribeFCMTopic("daily_bonus");
        // Three subscribe calls give only two replies: a valid topic gives true, a topic with a
        // space and ! gives false, and an empty topic gives none.
        UniSdkFirebaseInterface.subscribeFCMTopic("bad topic!");
        UniSdkFirebaseInterface.subscribeFCMTopic("");
        UniSdkFirebaseInterface.unsubscribeFCMTopic("daily_bonus");
        UniSdkFirebaseInterface.unsubscribeFCMTopic("bad topic!");
        // Unsubscribing follows the same rule: a null topic gives no reply, so the list again
        // holds only true then false.
        UniSdkFirebaseInterface.unsubscribeFCMTopic(null);
        GameHost.idle();
        assertEquals(Arrays.asList("true", "false"), GameHost.payloads("OnFCMSubscribeTopic"));
        assertEquals(Arrays.asList("true", "false"), GameHost.payloads("OnFCMUnsubscribeTopic"));
    }
}
