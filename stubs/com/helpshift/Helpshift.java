/*
 * Stand-in for the Helpshift SDK's entry point (the support service is a server that can't be
 * had here). It keeps what it is given in the public fields below, where tests read it: install
 * keeps the app id, domain and options; login signs in a user whose map has a userId or
 * userEmail; the show calls open nothing but keep what would open and its config, on which
 * activity; each handled push is a message from support that stays unread until the
 * conversation is shown; the unread count comes back to the events listener as an event, posted
 * to the main looper; a proactive link is kept with the config that the collector gives.
 */
package com.helpshift;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.helpshift.proactive.HelpshiftProactiveAPIConfigCollector;

import java.util.HashMap;
import java.util.Map;

public class Helpshift {
    public static final int MIN_API = 16;
    public static final String VERSION = "0.1-standin";
    /** The event that answers requestUnreadMessageCount, with data {"count": n}. */
    public static final String EVENT_UNREAD_COUNT = "unreadMessageCount";

    public static String appId;
    public static String domain;
    public static Map<String, Object> options;
    public static HelpshiftEventsListener eventsListener;
    public static HelpshiftProactiveAPIConfigCollector configCollector;
    /** The signed-in user's map, null when nobody is signed in. */
    public static Map<String, String> user;
    /** What would open: "conversation", "faqs", "faqSection:<id>" or "singleFaq:<id>"; null when closed. */
    public static String shown;
    public static Map<String, Object> shownConfig;
    public static Activity shownOn;
    public static String language;
    public static String pushToken;
    public static Map<String, String> pushData;
    public static int unread;
    public static boolean polling;
    public static String proactiveLink;
    public static Map<String, Object> proactiveConfig;

    public static void install(Application app, String appId, String domain, Map<String, Object> options)
            throws UnsupportedOSVersionException {
        if (Build.VERSION.SDK_INT < MIN_API) {
            throw new UnsupportedOSVersionException("Android API " + Build.VERSION.SDK_INT + " < " + MIN_API);
        }
        Helpshift.appId = appId;
        Helpshift.domain = domain;
        Helpshift.options = new HashMap<>(options);
    }

    public static void setHelpshiftEventsListener(HelpshiftEventsListener listener) {
        eventsListener = listener;
    }

    public static void setHelpshiftProactiveConfigCollector(HelpshiftProactiveAPIConfigCollector collector) {
        configCollector = collector;
    }

    public static boolean login(Map<String, String> userInfo) {
        if (userInfo == null || (userInfo.get("userId") == null && userInfo.get("userEmail") == null)) {
            return false;
        }
        user = new HashMap<>(userInfo);
        return true;
    }

    public static void logout() {
        user = null;
    }

    public static void showConversation(Activity activity, Map<String, Object> config) {
        show(activity, "conversation", config);
        unread = 0;
    }

    public static void showFAQs(Activity activity, Map<String, Object> config) {
        show(activity, "faqs", config);
    }

    public static void showFAQSection(Activity activity, String sectionId, Map<String, Object> config) {
        show(activity, "faqSection:" + sectionId, config);
    }

    public static void showSingleFAQ(Activity activity, String faqId, Map<String, Object> config) {
        show(activity, "singleFaq:" + faqId, config);
    }

    private static void show(Activity activity, String what, Map<String, Object> config) {
        shownOn = activity;
        shown = what;
        shownConfig = config;
    }

    /** Closes what is open. */
    public static void closeSession() {
        show(null, null, null);
    }

    public static String getSDKVersion() {
        return VERSION;
    }

    public static void setLanguage(String languageIso) {
        language = languageIso;
    }

    public static void registerPushToken(String token) {
        pushToken = token;
    }

    public static void handlePush(Map<String, String> data) {
        pushData = data;
        unread++;
    }

    public static void requestUnreadMessageCount(boolean startPolling) {
        polling = startPolling;
        final Map<String, Object> data = new HashMap<>();
        data.put("count", unread);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (eventsListener != null) {
                eventsListener.onEventOccurred(EVENT_UNREAD_COUNT, data);
            }
        });
    }

    public static void handleProactiveLink(String link) {
        proactiveLink = link;
        proactiveConfig = configCollector == null ? null : configCollector.getAPIConfig();
    }
}
