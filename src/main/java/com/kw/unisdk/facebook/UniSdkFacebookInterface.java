/*
 * Static entry points for an outside caller. Each looks up the active FacebookService through
 * UniService.getActiveInstance and forwards the call. When no active service is found, void
 * methods return without effect and getters return null, so such calls are dropped. Getters that
 * receive maps serialize them to JSON strings with JSONObject and return null when the service
 * returns null. Asynchronous results, such as login, login status, token refresh, deferred links
 * and sharing, are not returned here; they arrive through the service's named callbacks.
 */
package com.kw.unisdk.facebook;

import com.kw.unisdk.servicebasic.UniService;
import com.kw.unisdk.servicebasic.log.UniLog;
import com.kw.unisdk.servicebasic.misc.UniUtility;

import java.util.Map;

import org.json.JSONObject;

public class UniSdkFacebookInterface {

    private static final String TAG = UniSdkFacebookInterface.class.getName();

    public static void setAutoLogAppEventsEnable(boolean isEnable) {
        FacebookService service = UniService.getActiveInstance(FacebookService.class);
        if (service == null) {
            return;
        }
        service.setAutoLogAppEventsEnable(isEnable);
    }

    public static void setAdvertiserIDCollectionEnabled(boolean isEnable) {
        FacebookService service = UniService.getActiveInstance(FacebookService.class);
        if (service == null) {
            return;
        }
        service.setAdvertiserIDCollectionEnabled(isEnable);
    }

    public static void setEventLoggerUserId(String userId) {
        FacebookService service = UniService.getActiveInstance(FacebookService.class);
        if (service == null) {
            return;
        }
        service.setEventLoggerUserId(userId);
    }

    /**
     * Returns null both when the service is inactive and when the SDK has no user ID set, so the
     * two cases cannot be told apart.
     */
    public static String getEventLoggerUserId() {
        FacebookService service = UniService.getActiveInstance(FacebookService.class);
        if (service == null) {
            return null;
        }
        return service.getEventLoggerUserId();
    }

    /**
     * The raw payload is logged before parsing. The parsed object is forwarded as-is to
     * FacebookService.logEvent, which reads the "logPurchase", "logEvent", "valueToSum",
     * "currency" and "parameters" keys.
     */
    public static void logEvent(String eventParamJson) {
        FacebookService service = UniService.getActiveInstance(FacebookService.class);
        if (service == null) {
            return;
        }
        
        UniLog.d(TAG, "logEvent %s", eventParamJson);

        JSONObject eventJson = UniUtility.convertStringToJsonObj(eventParamJson);
        service.logEvent(eventJson);
    }

    /**
     * The permission list stays a JSON string here; it is handed through unparsed.
     */
    public static void login(String permissionListJson) {
        FacebookService service = UniService.getActiveInstance(FacebookService.class);
        if (service == null) {
            return;
        }
        service.login(permissionListJson);
    }

    public static void retrieveLoginStatus() {
        FacebookService service = UniService.getActiveInstance(FacebookService.class);
        if (service == null) {
            return;
        }
        service.retrieveLoginStatus();
    }

    public static void logOut() {
        FacebookService service = UniService.getActiveInstance(FacebookService.class);
        if (service == null) {
            return;
        }
        service.logOut();
    }

    /**
     * An intent without app-link data yields "{}" rather than null, because the service returns an
     * empty map. Null means either no active service or no stored intent.
     */
    public static String getAppStartLink() {
        FacebookService service = UniService.getActiveInstance(FacebookService.class);
        if (service == null) {
            return null;
        }

        String json = null;
        Map<String, Object> deferredAppLink = service.getAppStartLink();
        if (deferredAppLink != null) {
            json = new JSONObject(deferredAppLink).toString();
        }

        UniLog.d(TAG, "getAppStartLink : %s", json);

        return json;
    }

    /**
     * Returns immediately. The fetched data, or null, is later delivered by the service to
     * OnFetchDeferredAppLink.
     */
    public static void fetchDeferredAppLinkData() {
        FacebookService service = UniService.getActiveInstance(FacebookService.class);
        if (service == null) {
            return;
        }
        service.fetchDeferredAppLinkData();
    }

    /**
     * Yields the JSON form of the token map, with keys such as token, expirationTime, userId and
     * permissions. The result is null when no one is logged in.
     */
    public static String getCurrentAccessToken() {
        FacebookService service = UniService.getActiveInstance(FacebookService.class);
        if (service == null) {
            return null;
        }

        String json = null;
        Map<String, Object> accessTokenMap = service.getCurrentAccessToken();
        if (accessTokenMap != null) {
            json = new JSONObject(accessTokenMap).toString();
        }

        // The token itself is a secret, so only its presence is logged
        UniLog.d(TAG, "getCurrentAccessToken : %b", json != null);

        return json;
    }

    /**
     * Repeated start calls reuse the service's single tracker instead of creating another.
     */
    public static void startAccessTokenTrack() {
        FacebookService service = UniService.getActiveInstance(FacebookService.class);
        if (service == null) {
            return;
        }
        service.startAccessTokenTrack();
    }

    public static void stopAccessTokenTrack() {
        FacebookService service = UniService.getActiveInstance(FacebookService.class);
        if (service == null) {
            return;
        }
        service.stopAccessTokenTrack();
    }

    /**
     * Unlike the token getter, the profile JSON is logged in full.
     */
    public static String getCurrentProfile() {
        FacebookService service = UniService.getActiveInstance(FacebookService.class);
        if (service == null) {
            return null;
        }

        String json = null;
        Map<String, Object> profileMap = service.getCurrentProfile();
        if (profileMap != null) {
            json = new JSONObject(profileMap).toString();
        }

        UniLog.d(TAG, "getCurrentProfile : %s", json);

        return json;
    }

    public static void startProfileTrack() {
        FacebookService service = UniService.getActiveInstance(FacebookService.class);
        if (service == null) {
            return;
        }
        service.startProfileTrack();
    }

    public static void stopProfileTrack() {
        FacebookService service = UniService.getActiveInstance(FacebookService.class);
        if (service == null) {
            return;
        }
        service.stopProfileTrack();
    }

    /**
     * Completion is reported only through the OnAccessTokenRefreshed callback.
     */
    public static void refreshAccessToken() {
        FacebookService service = UniService.getActiveInstance(FacebookService.class);
        if (service == null) {
            return;
        }
        service.refreshAccessToken();
    }

    /**
     * The JSON string is parsed inside the service. A string that cannot be turned into a Bundle
     * opens no dialog and produces no callback.
     */
    public static void shareLink(String shareParamsJson) {
        FacebookService service = UniService.getActiveInstance(FacebookService.class);
        if (service == null) {
            return;
        }
        service.shareLink(shareParamsJson);
    }

    public static void feedShare(String shareParamsJson) {
        FacebookService service = UniService.getActiveInstance(FacebookService.class);
        if (service == null) {
            return;
        }
        service.feedShare(shareParamsJson);
    }
}
