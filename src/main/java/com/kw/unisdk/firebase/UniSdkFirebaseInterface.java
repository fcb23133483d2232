/*
 * Static entry points that look up the active FirebaseService through UniService.getActiveInstance
 * and delegate to it. When no active instance exists, void calls return silently and boolean
 * queries return false. JSON arguments arrive as strings and are parsed with
 * UniUtility.convertStringToJsonObj before delegation. crashlyticsTestCrash is the only method
 * that does not need the service.
 */
package com.kw.unisdk.firebase;

import com.kw.unisdk.servicebasic.UniService;
import com.kw.unisdk.servicebasic.log.UniLog;
import com.kw.unisdk.servicebasic.misc.UniExecutors;
import com.kw.unisdk.servicebasic.misc.UniUtility;

import org.json.JSONObject;

/**
 * 接口层(C# 调用)
 */
public class UniSdkFirebaseInterface {
    private static final String TAG = UniSdkFirebaseInterface.class.getName();

    /**
     * With no active service the request is dropped, and the collection setting is left unchanged.
     */
    public static void setAnalyticsCollectionEnabled(boolean enable) {

        FirebaseService firebaseService = UniService.getActiveInstance(FirebaseService.class);
        if (firebaseService == null) {
            return;
        }

        firebaseService.setAnalyticsCollectionEnabled(enable);
    }

    public static void logEvent(String eventName, String paramJson) {
        // Only null is rejected here; an empty name reaches FirebaseService.logEvent, which drops
        // it.
        if (eventName == null) {
            return;
        }

        FirebaseService firebaseService = UniService.getActiveInstance(FirebaseService.class);
        if (firebaseService == null) {
            return;
        }

        // The parse result is passed on even when it is null, unlike setCrashlyticsCustomInfo and
        // crashlyticsRecordException, which stop on null.
        JSONObject params = UniUtility.convertStringToJsonObj(paramJson);
        firebaseService.logEvent(eventName, params);
    }

    public static void setCrashlyticsCustomInfo(String customInfoJson) {
        FirebaseService firebaseService = UniService.getActiveInstance(FirebaseService.class);
        if (firebaseService == null) {
            return;
        }

        // A parse result of null ends the call without setting any key.
        JSONObject customInfo = UniUtility.convertStringToJsonObj(customInfoJson);
        if (customInfo == null) {
            return;
        }

        firebaseService.setCrashlyticsCustomInfo(customInfo);
    }

    /**
     * Empty checks are done by FirebaseService.setCrashlyticsCustomKey, not here.
     */
    public static void setCrashlyticsCustomKey(String key, String value) {
        FirebaseService firebaseService = UniService.getActiveInstance(FirebaseService.class);
        if (firebaseService == null) {
            return;
        }

        firebaseService.setCrashlyticsCustomKey(key, value);
    }

    public static void setCrashlyticsUserId(String userId) {
        FirebaseService firebaseService = UniService.getActiveInstance(FirebaseService.class);
        if (firebaseService == null) {
            return;
        }

        firebaseService.setCrashlyticsUserId(userId);
    }

    public static void crashlyticsLog(String content) {
        FirebaseService firebaseService = UniService.getActiveInstance(FirebaseService.class);
        if (firebaseService == null) {
            return;
        }

        firebaseService.crashlyticsLog(content);
    }

    public static void crashlyticsRecordException(String exceptionJson) {
        FirebaseService firebaseService = UniService.getActiveInstance(FirebaseService.class);
        if (firebaseService == null) {
            return;
        }

        // The raw string is logged before parsing, so input that later fails to parse still shows
        // up in the debug log.
        UniLog.d(TAG, "crashlyticsRecordException %s", exceptionJson);

        JSONObject exceptionObject = UniUtility.convertStringToJsonObj(exceptionJson);
        if (exceptionObject == null) {
            return;
        }

        firebaseService.crashlyticsRecordException(exceptionObject);
    }

    /**
     * Throws from a Runnable posted to the main thread, so the exception escapes there rather than
     * in the caller's thread. No active service is needed.
     */
    public static void crashlyticsTestCrash() {
        //模拟崩溃，测试用
        UniExecutors.getInstance().mainThreadExecute(new Runnable() {
            @Override
            public void run() {
                throw new RuntimeException("Test Crash");
            }
        });
    }

    /**
     * false means either that no service is active or that collection is off; callers cannot tell
     * which.
     */
    public static boolean isIAMAutoDataCollectionEnabled() {
        FirebaseService firebaseService = UniService.getActiveInstance(FirebaseService.class);
        if (firebaseService == null) {
            return false;
        }

        return firebaseService.isIAMAutoDataCollectionEnabled();
    }

    /**
     * As above, false also covers the case where no service is active.
     */
    public static boolean isIAMMessageSuppressed() {
        FirebaseService firebaseService = UniService.getActiveInstance(FirebaseService.class);
        if (firebaseService == null) {
            return false;
        }

        return firebaseService.isIAMMessageSuppressed();
    }

    /**
     * Passes straight through; the service skips the write when the state already matches.
     */
    public static void setIAMEnableDataCollection(boolean enable) {
        FirebaseService firebaseService = UniService.getActiveInstance(FirebaseService.class);
        if (firebaseService == null) {
            return;
        }

       firebaseService.setIAMEnableDataCollection(enable);
    }

    public static void setIAMMessageSuppressed(boolean isSuppressed) {
        FirebaseService firebaseService = UniService.getActiveInstance(FirebaseService.class);
        if (firebaseService == null) {
            return;
        }

        firebaseService.setIAMMessageSuppressed(isSuppressed);
    }

    /**
     * 触发事件
     * @param action
     */
    public static void triggerIAMEvent(String action) {
        FirebaseService firebaseService = UniService.getActiveInstance(FirebaseService.class);
        if (firebaseService == null) {
            return;
        }

        firebaseService.triggerIAMEvent(action);
    }

    /**
     * Returns nothing: the token arrives later through the OnFCMTokenReceived event. With no
     * active service no event is sent at all.
     */
    public static void getFCMToken() {
        FirebaseService firebaseService = UniService.getActiveInstance(FirebaseService.class);
        if (firebaseService == null) {
            return;
        }

        firebaseService.getFCMToken();
    }

    /**
     * false when no service is active, regardless of the SDK setting.
     */
    public static boolean isFCMAutoInit() {
        FirebaseService firebaseService = UniService.getActiveInstance(FirebaseService.class);
        if (firebaseService == null) {
            return false;
        }

        return firebaseService.isFCMAutoInit();
    }

    /**
     * 设置是否允许FCM自动初始化
     * @param enable
     */
    public static void setFCMAutoInitEnabled(boolean enable) {
        // Overrides the config flag applied at startService until the next start applies it again.
        FirebaseService firebaseService = UniService.getActiveInstance(FirebaseService.class);
        if (firebaseService == null) {
            return;
        }

        firebaseService.setFCMAutoInitEnabled(enable);
    }

    /**
     * 订阅topic
     * @param topic
     */
    public static void subscribeFCMTopic(String topic) {
        // With no active service, no subscribe result event is ever sent.
        FirebaseService firebaseService = UniService.getActiveInstance(FirebaseService.class);
        if (firebaseService == null) {
            return;
        }

        firebaseService.subscribeFCMTopic(topic);
    }

    /**
     * 退订topic
     * @param topic
     */
    public static void unsubscribeFCMTopic(String topic) {
        // Results arrive as OnFCMUnsubscribeTopic with "true" or "false"; nothing is sent when no
        // service is active.
        FirebaseService firebaseService = UniService.getActiveInstance(FirebaseService.class);
        if (firebaseService == null) {
            return;
        }

        firebaseService.unsubscribeFCMTopic(topic);
    }
}
