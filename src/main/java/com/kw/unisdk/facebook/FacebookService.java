/*
 * Connects the Facebook Android SDK to an outside caller. When the service starts it initializes
 * the SDK, and it exposes calls for login, tokens, the profile, app links, sharing and event
 * logging. Results that arrive later go out through unityHandle, paired with one of the callback
 * names declared below and usually a result map. Synchronous getters return maps built by
 * getAccessTokenInfo, getProfileInfo and getAppLinkInfo. Login and sharing are handed to
 * FBUnityLoginActivity and FBUnityDialogsActivity by intent. The package-private onLoginSuccess,
 * onLoginFail and onShareCompleted methods forward the outcomes. finishStart(true) is signalled
 * only after the SDK reports it is initialized.
 */
package com.kw.unisdk.facebook;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.AuthenticationToken;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.LoginStatusCallback;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.internal.BundleJSONConverter;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.kw.unisdk.servicebasic.UniService;
import com.kw.unisdk.servicebasic.config.UniConfig;
import com.kw.unisdk.servicebasic.log.UniLog;
import com.kw.unisdk.servicebasic.misc.UniUtility;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookService extends UniService {

    private static final String TAG = FacebookService.class.getName();

    /**
     * Service-config key. When it is true, initService turns on SDK debug mode and APP_EVENTS
     * logging before the SDK is initialized.
     */
    private final static String ID_DEBUG = "debug";

    /**
     * Each of these names is passed unchanged to unityHandle to label which result is being
     * delivered, so the caller must match these exact strings.
     */
    private static final String EVENT_LOGIN_COMPLETED_FUNC = "OnLoginCompleted";
    private static final String EVENT_LOGIN_STATUS_RETRIEVED_FUNC = "OnLoginStatusRetrieved";
    private static final String EVENT_SHARE_COMPLETED_FUNC = "OnShareCompleted";

    private static final String EVENT_ACCESS_TOKEN_CHANGED_FUNC = "OnAccessTokenChanged";
    private static final String EVENT_ACCESS_TOKEN_REFRESHED_FUNC = "OnAccessTokenRefreshed";

    private static final String EVENT_PROFILE_CHANGED_FUNC = "OnProfileChanged";
    private static final String EVENT_FETCH_DEFERRED_APPLINK_FUNC = "OnFetchDeferredAppLink";

    /**
     * Static so it can be stored from outside any instance. It stays null until setAppLinkIntent
     * runs, and getAppStartLink returns null in that case.
     */
    private static Intent appLinkIntent;
    /**
     * Created by the first logEvent call and reused by later ones.
     */
    private AppEventsLogger eventsLogger;

    /**
     * Each tracker is kept once created, so later start and stop calls act on that same object.
     */
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;

    public static void setAppLinkIntent(Intent intent) {
        appLinkIntent = intent;
    }

    @Override
    protected boolean initService(Application app) {
        // optBoolean yields false when the key is absent, so debug output is off by default.
        if (getServiceConfig().optBoolean(ID_DEBUG)) {
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
        return true;
    }

    @Override
    protected void startService(JSONObject args) {
        // Does not report completion itself; finishStart is called from onInitialized once the SDK
        // is ready.
        initFacebook();
    }

    private void initFacebook() {
        // If the SDK is already initialized, the ready path runs at once. Otherwise auto-init is
        // enabled and completion waits for the SDK's initialize callback.
        if (FacebookSdk.isInitialized()) {
            onInitialized();
        } else {
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.sdkInitialize(UniConfig.getMainActivity(), new FacebookSdk.InitializeCallback() {
                
                @Override
                public void onInitialized() {
                    FacebookService.this.onInitialized();
                }
            });
        }
    }

    public void setAutoLogAppEventsEnable(boolean isEnable) {
        UniLog.d(TAG, "Facebook 自动采集事件: %b", isEnable);
        FacebookSdk.setAutoLogAppEventsEnabled(isEnable);
    }

    public void setAdvertiserIDCollectionEnabled(boolean isEnable) {
        FacebookSdk.setAdvertiserIDCollectionEnabled(isEnable);
    }

    public void setEventLoggerUserId(String userId) {
        UniLog.d(TAG, "set event logger userId : %s", userId);
        AppEventsLogger.setUserID(userId);
    }

    public String getEventLoggerUserId() {
        return AppEventsLogger.getUserID();
    }

    /**
     * Logs either a purchase or a named event. For example, {"logEvent":"level_up","valueToSum":3}
     * calls logEvent("level_up", 3.0, null). {"logPurchase":9.99} logs a purchase of 9.99 USD. The
     * optional "parameters" object becomes the Bundle passed with either call.
     */
    public void logEvent(JSONObject eventJson) {
        if (this.eventsLogger == null) {
            this.eventsLogger = AppEventsLogger.newLogger(UniConfig.getMainActivity());
        }

        String eventName = null;
        Bundle paramBundle = null;

        if (eventJson.has("parameters")) {
            JSONObject paramJson = eventJson.optJSONObject("parameters");
            paramBundle = UniUtility.convertJsonToBundle(paramJson);
        }

        // "logPurchase" takes precedence: when both keys are present, only the purchase is logged.
        // If neither key is present, nothing is logged.
        if (eventJson.has("logPurchase")) {
            double logPurchase = eventJson.optDouble("logPurchase");
            // Currency defaults to "USD". An unrecognized code makes Currency.getInstance throw
            // IllegalArgumentException, which this method does not catch.
            String currencyString = eventJson.optString("currency", "USD");
            Currency currency = Currency.getInstance(currencyString);
            BigDecimal bigDecimal = new BigDecimal(logPurchase);
            this.eventsLogger.logPurchase(bigDecimal, currency, paramBundle);
        } else if (eventJson.has("logEvent")) {
            eventName = eventJson.optString("logEvent");

            // The valueToSum overload is used only when the key exists. Otherwise the event is
            // logged with its parameters alone.
            if (eventJson.has("valueToSum")) {
                double valueSum = eventJson.optDouble("valueToSum");
                this.eventsLogger.logEvent(eventName, valueSum, paramBundle);
            } else {
                this.eventsLogger.logEvent(eventName, paramBundle);
            }
        }
    }

    /**
     * Passes the permission string unparsed to FBUnityLoginActivity as the "login_params" extra.
     * No result is returned here.
     */
    public void login(String permissionList) {
        UniLog.d(TAG, "login : %s", permissionList);
        Intent intent = new Intent(UniConfig.getMainActivity(), FBUnityLoginActivity.class);
        intent.putExtra("login_params", permissionList);
        UniConfig.getMainActivity().startActivity(intent);
    }

    /**
     * All three outcomes are sent to OnLoginStatusRetrieved with a "success" flag. Success adds
     * the token map, onFailure adds "failed": true, and onError adds the exception message under
     * "error".
     */
    public void retrieveLoginStatus() {
        UniLog.d(TAG, "retrieveLoginStatus");
        LoginManager.getInstance()
                .retrieveLoginStatus(UniConfig.getMainActivity(), new LoginStatusCallback() {

                    @Override
                    public void onCompleted(AccessToken accessToken) {
                        Map<String, Object> resultMap = new HashMap<String, Object>();
                        resultMap.put("success", true);
                        resultMap.put("accessToken", FacebookService.this.getAccessTokenInfo(accessToken));
                        FacebookService.this.unityHandle(EVENT_LOGIN_STATUS_RETRIEVED_FUNC, resultMap);
                    }

                    @Override
                    public void onFailure() {
                        Map<String, Object> resultMap = new HashMap<String, Object>();
                        resultMap.put("success", false);
                        resultMap.put("failed", true);
                        FacebookService.this.unityHandle(EVENT_LOGIN_STATUS_RETRIEVED_FUNC, resultMap);
                    }

                    @Override
                    public void onError(Exception exception) {
                        Map<String, Object> resultMap = new HashMap<String, Object>();
                        resultMap.put("success", false);
                        resultMap.put("error", exception.getMessage());
                        FacebookService.this.unityHandle(EVENT_LOGIN_STATUS_RETRIEVED_FUNC, resultMap);
                    }
                });
    }

    /**
     * Returns null when no one is logged in, so callers must treat null as signed out.
     */
    public Map<String, Object> getCurrentAccessToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            return getAccessTokenInfo(accessToken);
        }
        return null;
    }

    public Map<String, Object> getCurrentProfile() {
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            return getProfileInfo(profile);
        }
        return null;
    }

    /**
     * The first call only constructs the tracker. Later calls restart it, for example after
     * stopAccessTokenTrack. Changes are reported to OnAccessTokenChanged with no result map.
     */
    public void startAccessTokenTrack() {
        UniLog.d(TAG, "startAccessTokenTrack");
        if (this.accessTokenTracker == null) {
            this.accessTokenTracker = new AccessTokenTracker() {

                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                    FacebookService.this.unityHandle(EVENT_ACCESS_TOKEN_CHANGED_FUNC);
                }
            };
        } else {
            this.accessTokenTracker.startTracking();
        }
    }

    /**
     * Does nothing when tracking was never started.
     */
    public void stopAccessTokenTrack() {
        UniLog.d(TAG, "stopAccessTokenTrack");
        if (this.accessTokenTracker != null) {
            this.accessTokenTracker.stopTracking();
        }
    }

    /**
     * Same create-then-restart pattern as startAccessTokenTrack, reporting changes to
     * OnProfileChanged.
     */
    public void startProfileTrack() {
        UniLog.d(TAG, "startProfileTrack");
        if (this.profileTracker == null) {
            this.profileTracker = new ProfileTracker() {

                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    FacebookService.this.unityHandle(EVENT_PROFILE_CHANGED_FUNC);
                }
            };
        } else {
            this.profileTracker.startTracking();
        }
    }

    public void stopProfileTrack() {
        UniLog.d(TAG, "stopProfileTrack");
        if (this.profileTracker != null) {
            this.profileTracker.stopTracking();
        }
    }

    /**
     * Asynchronous: the outcome goes to OnAccessTokenRefreshed. Success carries only "success":
     * true. Failure adds the exception message under "error".
     */
    public void refreshAccessToken() {
        AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {

            @Override
            public void OnTokenRefreshed(AccessToken accessToken) {
                UniLog.d(TAG, "access token refreshed");
                Map<String, Object> resultMap = new HashMap<String, Object>();
                resultMap.put("success", true);
                FacebookService.this.unityHandle(EVENT_ACCESS_TOKEN_REFRESHED_FUNC, resultMap);
            }

            @Override
            public void OnTokenRefreshFailed(FacebookException exception) {
                UniLog.e(TAG, exception, "access token refresh failed");
                Map<String, Object> resultMap = new HashMap<String, Object>();
                resultMap.put("success", false);
                resultMap.put("error", exception.getMessage());
                FacebookService.this.unityHandle(EVENT_ACCESS_TOKEN_REFRESHED_FUNC, resultMap);
            }
        });
    }

    public void logOut() {
        UniLog.d(TAG, "logOut");
        LoginManager.getInstance()
                .logOut();
    }

    /**
     * Returns null when no intent was stored. Returns an empty map when the intent carries no
     * app-link data. In either non-null case, the intent's raw data URI is added under "url" when
     * present.
     */
    public Map<String, Object> getAppStartLink() {
        if (appLinkIntent == null) {
            return null;
        }

        AppLinkData appLinkData = AppLinkData.createFromAlApplinkData(appLinkIntent);
        Map<String, Object> result = null;
        if (appLinkData != null) {
            result = getAppLinkInfo(appLinkData);
        } else {
            result = new HashMap<String, Object>();
        }

        if (appLinkIntent.getData() != null) {
            result.put("url", appLinkIntent.getDataString());
        }

        return result;
    }

    public void fetchDeferredAppLinkData() {
        AppLinkData.fetchDeferredAppLinkData(UniConfig.getMainActivity(), new AppLinkData.CompletionHandler() {

            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                // The callback name is sent with a null result when there is no deferred link, so
                // the receiver must handle null.
                Map<String, Object> result = null;
                if (appLinkData != null) {
                    result = getAppLinkInfo(appLinkData);
                }
                
                FacebookService.this.unityHandle(EVENT_FETCH_DEFERRED_APPLINK_FUNC, result);
            }
        });
    }

    /**
     * Parses the JSON string into a Bundle and opens FBUnityDialogsActivity in AUTOMATIC mode with
     * the "share_dialog_params" extra. If the Bundle comes back null, no dialog is opened.
     */
    public void shareLink(String shareParamsJsonStr) {
        UniLog.d(TAG, "shareLink : %s", shareParamsJsonStr);

        JSONObject params = UniUtility.convertStringToJsonObj(shareParamsJsonStr);
        Bundle paramsBundle = UniUtility.convertJsonToBundle(params);

        if (paramsBundle == null) {
            return;
        }

        Intent intent = new Intent(UniConfig.getMainActivity(), FBUnityDialogsActivity.class);
        intent.putExtra("dialog_type", ShareDialog.Mode.AUTOMATIC);
        intent.putExtra("share_dialog_params", paramsBundle);
        UniConfig.getMainActivity().startActivity(intent);
    }

    /**
     * Same as shareLink, but with FEED mode and the "feed_dialog_params" extra key.
     */
    public void feedShare(String shareParamsJsonStr) {
        UniLog.d(TAG, "feedShare : %s", shareParamsJsonStr);

        JSONObject params = UniUtility.convertStringToJsonObj(shareParamsJsonStr);
        Bundle paramsBundle = UniUtility.convertJsonToBundle(params);

        if (paramsBundle == null) {
            return;
        }

        Intent intent = new Intent(UniConfig.getMainActivity(), FBUnityDialogsActivity.class);
        intent.putExtra("dialog_type", ShareDialog.Mode.FEED);
        intent.putExtra("feed_dialog_params", paramsBundle);
        UniConfig.getMainActivity().startActivity(intent);
    }

    /**
     * A cancellation is reported as "cancelled": true with no "error". Any other failure carries
     * the error text instead. Both include "success": false.
     */
    void onLoginFail(boolean isCancel, String error) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("success", false);

        if (isCancel) {
            resultMap.put("cancelled", true);
        } else {
            resultMap.put("error", error);
        }

        unityHandle(EVENT_LOGIN_COMPLETED_FUNC, resultMap);
    }

    /**
     * Either token may be null, and its key is then omitted. The authentication entry holds the
     * token string and the nonce it was expected to carry.
     */
    void onLoginSuccess(AccessToken accessToken, AuthenticationToken authenticationToken) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("success", true);

        if (accessToken != null) {
            resultMap.put("accessToken", getAccessTokenInfo(accessToken));
        }

        if (authenticationToken != null) {
            Map<String, Object> authTokenMap = new HashMap<String, Object>();
            authTokenMap.put("token", authenticationToken.getToken());
            authTokenMap.put("nonce", authenticationToken.getExpectedNonce());
            resultMap.put("authToken", authTokenMap);
        }

        unityHandle(EVENT_LOGIN_COMPLETED_FUNC, resultMap);
    }

    void onShareCompleted(Map<String, Object> resultMap) {
        unityHandle(EVENT_SHARE_COMPLETED_FUNC, resultMap);
    }

    /**
     * Activates app-event logging for the application, then marks the service as started.
     */
    private void onInitialized() {
        AppEventsLogger.activateApp(UniConfig.getApp());
        finishStart(true);
    }

    /**
     * Converts the token to a map. Times become millisecond strings, so an expiry 5000 ms after
     * the epoch is stored as "5000". Granted and declined permission sets become arrays.
     */
    private Map<String, Object> getAccessTokenInfo(AccessToken accessToken) {
        Map<String, Object> accessTokenDict = new HashMap<String, Object>();
        accessTokenDict.put("token", accessToken.getToken());
        Date expirationTime = accessToken.getExpires();
        String expirationTimeString = Long.valueOf(expirationTime.getTime())
                .toString();
        accessTokenDict.put("expirationTime", expirationTimeString);
        accessTokenDict.put("userId", accessToken.getUserId());
        Set<String> permissions = accessToken.getPermissions();
        accessTokenDict.put("permissions", permissions.toArray());
        Set<String> declinedPermissions = accessToken.getDeclinedPermissions();
        accessTokenDict.put("declinedPermissions", declinedPermissions.toArray());
        // Falls back to "facebook" when the token has no graph domain.
        accessTokenDict.put(
                "graphDomain",
                accessToken.getGraphDomain() != null ? accessToken.getGraphDomain() : "facebook");

        // "lastRefreshTime" is present only when the token records a last refresh.
        if (accessToken.getLastRefresh() != null) {
            Date lastRefresh = accessToken.getLastRefresh();
            String lastRefreshString = Long.valueOf(lastRefresh.getTime())
                    .toString();
            accessTokenDict.put("lastRefreshTime", lastRefreshString);
        }

        return accessTokenDict;
    }

    /**
     * Adds only the fields the profile actually has, so any key may be missing. The link and
     * picture URIs are stored as strings.
     */
    private Map<String, Object> getProfileInfo(Profile profile) {
        Map<String, Object> profileDict = new HashMap<String, Object>();
        String userId = profile.getId();
        String firstName = profile.getFirstName();
        String middleName = profile.getMiddleName();
        String lastName = profile.getLastName();
        String name = profile.getName();
        Uri linkUri = profile.getLinkUri();
        Uri pictureUri = profile.getPictureUri();

        if (userId != null) {
            profileDict.put("userId", userId);
        }

        if (firstName != null) {
            profileDict.put("firstName", firstName);
        }

        if (middleName != null) {
            profileDict.put("middleName", middleName);
        }

        if (lastName != null) {
            profileDict.put("lastName", lastName);
        }

        if (name != null) {
            profileDict.put("name", name);
        }

        if (linkUri != null) {
            profileDict.put("linkUrl", linkUri.toString());
        }

        if (pictureUri != null) {
            profileDict.put("imageUrl", pictureUri.toString());
        }

        return profileDict;
    }

    /**
     * Each of "fbRef" and "targetUrl" is added only when non-null. Arguments are stored under
     * "extras" as a JSON string. If conversion throws, that key is left out and the error is
     * logged.
     */
    private Map<String, Object> getAppLinkInfo(AppLinkData appLinkData) {
        Map<String, Object> appLinkDict = new HashMap<String, Object>();

        String fbRef = appLinkData.getRef();
        if (fbRef != null) {
            appLinkDict.put("fbRef", fbRef);
        }

        Uri targetUrl = appLinkData.getTargetUri();
        if (targetUrl != null) {
            appLinkDict.put("targetUrl", targetUrl.toString());
        }

        Bundle argumentsBundle = appLinkData.getArgumentBundle();
        if (argumentsBundle != null) {
            try {
                JSONObject bundleJSON = BundleJSONConverter.convertToJSON(argumentsBundle);
                appLinkDict.put("extras", bundleJSON.toString());
            } catch (JSONException exception) {
                UniLog.e(TAG, exception, "getAppStartLink fail");
            }
        }

        return appLinkDict;
    }
}
