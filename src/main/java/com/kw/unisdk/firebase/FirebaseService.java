/*
 * Wraps Firebase Analytics, In-App Messaging, Cloud Messaging and Crashlytics in a UniService
 * whose life cycle runs initService, then startService. initService only reads the IAM and FCM
 * flags from the service config. startService creates the Analytics instance, applies those flags
 * to the Firebase SDKs, adds an IAM click listener when IAM is on, and then reports success.
 * setAnalyticsCollectionEnabled uses the Analytics field without a null check, so it needs
 * startService to have run first. Token and topic results arrive later through Task listeners and
 * are forwarded through unityHandle under the fixed names in FirebaseEvent.
 */
package com.kw.unisdk.firebase;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kw.unisdk.firebase.iam.FirebaseIAMClickListener;
import com.kw.unisdk.servicebasic.UniService;
import com.kw.unisdk.servicebasic.config.UniConfig;
import com.kw.unisdk.servicebasic.log.UniLog;
import com.kw.unisdk.servicebasic.misc.UniUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FB集成服务
 * 支持Analytics、IAM、FCM、Crashlytics
 */
public class FirebaseService extends UniService {
    private static final String TAG = FirebaseService.class.getName();

    /**
     * Set by initService from the config key of the same name; org.json's optBoolean gives false
     * when the key is absent.
     */
    private boolean enableAndroidIam;
    private boolean enableAndroidFcm;

    /**
     * Null until startService calls initAnalytics; logEvent checks for null and skips the event.
     */
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Event names handed to unityHandle; the receiving side must use the same strings.
     */
    private class FirebaseEvent {
        public static final String EVENT_FCM_TOKEN_RECEIVED = "OnFCMTokenReceived";
        public static final String EVENT_FCM_MESSAGE_RECEIVED = "OnFCMMessageReceived";//FCM消息转化后向C#层传递的事件名
        public static final String EVENT_FCM_SUBSCRIBE_TOPIC = "OnFCMSubscribeTopic";
        public static final String EVENT_FCM_UNSUBSCRIBE_TOPIC = "OnFCMUnsubscribeTopic";
    }

    /**
     * Keys looked up in the JSON returned by getServiceConfig.
     */
    private class ServiceUniConfigId {
        public static final String ID_ENABLE_ANDROID_IAM = "enableAndroidIam";
        public static final String ID_ENABLE_ANDROID_FCM = "enableAndroidFcm";
    }


    /**
     * Reads the two flags and does not touch any Firebase SDK; it always returns true.
     */
    @Override
    protected boolean initService(Application app) {

        JSONObject serviceConfig = getServiceConfig();
        enableAndroidIam = serviceConfig.optBoolean(ServiceUniConfigId.ID_ENABLE_ANDROID_IAM);
        enableAndroidFcm = serviceConfig.optBoolean(ServiceUniConfigId.ID_ENABLE_ANDROID_FCM);
        UniLog.d(TAG, "serviceConfig enableAndroidIam %b, enableAndroidFcm %b", enableAndroidIam, enableAndroidFcm);

        return true;
    }

    /**
     * paramJson is not read. The IAM flag is applied before the click listener is added, and
     * finishStart(true) is called whatever the outcomes of the calls before it.
     */
    @Override
    protected void startService(JSONObject paramJson) {

        //每次启动APP后进行一次初始化

        //Analytics
        initAnalytics();
        //IAM
        setIAMEnableDataCollection(enableAndroidIam);
        // The listener is added only when IAM is enabled, and a new one is added every time
        // startService runs.
        if (enableAndroidIam) {
            FirebaseIAMClickListener clickListener = new FirebaseIAMClickListener();
            FirebaseInAppMessaging.getInstance().addClickListener(clickListener);
        }
        //FCM
        setFCMAutoInitEnabled(enableAndroidFcm);

        finishStart(true);
    }

    private void initAnalytics() {
        // Uses the app context from UniConfig rather than the Application passed to initService.
        firebaseAnalytics = FirebaseAnalytics.getInstance(UniConfig.getAppContext());
    }

    /**
     * firebaseAnalytics is dereferenced directly here, so calling this before startService throws
     * a NullPointerException.
     */
    public void setAnalyticsCollectionEnabled(boolean enable) {
        UniLog.d(TAG, "setAnalyticsCollectionEnabled %b", enable);

        firebaseAnalytics.setAnalyticsCollectionEnabled(enable);
    }

    /**
     * Drops the event when Analytics is not set up or the name is null or empty. Otherwise the
     * params are converted to a Bundle and logged under eventName.
     */
    public void logEvent(String eventName, JSONObject eventParams) {
        if (firebaseAnalytics == null) {
            Log.d(TAG, "firebaseAnalytics is off");
            return;
        }

        // This log line comes before the name check, so rejected events with an empty name still
        // show up in the debug log.
        Log.d(TAG, String.format("logEvent %s,%s", eventName, eventParams == null ? null : eventParams.toString()));

        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        Bundle bundle = UniUtility.convertJsonToBundle(eventParams);

        firebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * 仅自定义内容能使用
     * @param customInfo
     */
    public void setCrashlyticsCustomInfo(JSONObject customInfo) {
        // Sets one Crashlytics custom key for each entry of the converted map, using the matching
        // typed overload. Only String, Integer, Boolean, Float and Double values are written;
        // values of any other type, such as Long or nested objects, are skipped without a log.
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        Map<String, Object> customMap = UniUtility.convertJsonToMap(customInfo);
        for (Map.Entry<String, Object> entry : customMap.entrySet()) {
            Object value = entry.getValue();

            if (value instanceof String) {
                firebaseCrashlytics.setCustomKey(entry.getKey(), (String) value);
            } else if (value instanceof Integer) {
                firebaseCrashlytics.setCustomKey(entry.getKey(), (int) value);
            } else if (value instanceof Boolean) {
                firebaseCrashlytics.setCustomKey(entry.getKey(), (boolean) value);
            } else if (value instanceof Float) {
                // Unboxes the Float and passes it as a primitive so the float overload is chosen.
                firebaseCrashlytics.setCustomKey(entry.getKey(), (float) (Float) value);
            } else if (value instanceof Double) {
                firebaseCrashlytics.setCustomKey(entry.getKey(), (double) (Double) value);
            }
        }
    }

    public void setCrashlyticsCustomKey(String key, String value) {

        // An empty key or value is ignored, so a key cannot be cleared by sending an empty string.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        UniLog.d(TAG, "setCrashlyticsCustomKey %s:%s", key, value);

        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public void setCrashlyticsUserId(String userId) {
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        // userId is passed through unchanged, with no empty check.
        firebaseCrashlytics.setUserId(userId);
    }

    public void crashlyticsLog(String content) {
        UniLog.d(TAG, "crashlyticsLog: %s", content);

        FirebaseCrashlytics.getInstance().log(content);
    }

    /**
     * 仅自定义内容能使用
     * @param exceptionJson
     */
    public void crashlyticsRecordException(JSONObject exceptionJson) {
        // optString returns "" when "name" is missing, so input without a name records nothing.
        String exceptionName = exceptionJson.optString("name");
        if (TextUtils.isEmpty(exceptionName)) {
            return;
        }

        // For example, name "NullRef" and message "obj is null" give "NullRef : obj is null"; a
        // missing message gives "NullRef : ".
        String exceptionMessage = exceptionName + " : " + exceptionJson.optString("message", "");

        Exception exception = new Exception(exceptionMessage);

        // When "stack" is absent or not an array, the exception keeps the Java stack trace filled
        // in when it was created above.
        JSONArray stackTrace = exceptionJson.optJSONArray("stack");
        //显示调用堆栈
        if (stackTrace != null) {
            List<StackTraceElement> elements = new ArrayList<>(stackTrace.length());
            for (int i = 0; i < stackTrace.length(); ++i) {
                JSONObject element = stackTrace.optJSONObject(i);
                if (element != null) {
                    String className = element.optString("class", "unknown class");
                    String method = element.optString("method", "unknown method");
                    String fileName = element.optString("file", "unknown file");
                    int line = element.optInt("line", 0);

                    StackTraceElement traceElement = new StackTraceElement(className, method, fileName, line);
                    elements.add(traceElement);
                }
            }

            // Replaces the whole trace with the parsed frames, kept in array order.
            exception.setStackTrace(elements.toArray(new StackTraceElement[0]));
        }

        // Recorded as a non-fatal exception; the app keeps running.
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

    /**
     * 设置是否允许收集数据
     * @param enable
     */
    public void crashlyticsSetCollectionEnable(boolean enable) {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enable);
    }

    public boolean isIAMAutoDataCollectionEnabled() {
        return FirebaseInAppMessaging.getInstance().isAutomaticDataCollectionEnabled();
    }

    public boolean isIAMMessageSuppressed() {
        return FirebaseInAppMessaging.getInstance().areMessagesSuppressed();
    }

    /**
     * 设置IAM是否允许自动收集信息
     * @param enable
     */
    public void setIAMEnableDataCollection(boolean enable) {
        // Reads the current state first and writes only on a change; both paths log the requested
        // value.
        boolean currentStatus = FirebaseInAppMessaging.getInstance().isAutomaticDataCollectionEnabled();
        if (currentStatus == enable) {
            UniLog.d(TAG, "setIAMEnableDataCollection consistent status:%b", enable);
            return;
        }

        UniLog.d(TAG, "setIAMEnableDataCollection:%b", enable);
        FirebaseInAppMessaging.getInstance().setAutomaticDataCollectionEnabled(enable);
    }

    public void setIAMMessageSuppressed(boolean isSuppressed) {
        // Same pattern as setIAMEnableDataCollection: no write when the state already matches.
        boolean currentStatus = FirebaseInAppMessaging.getInstance().areMessagesSuppressed();
        if (currentStatus == isSuppressed) {
            UniLog.d(TAG, "setIAMMessageSuppressed consistent status:%b", isSuppressed);
            return;
        }

        UniLog.d(TAG, "setIAMMessageSuppressed:%b", isSuppressed);
        FirebaseInAppMessaging.getInstance().setMessagesSuppressed(isSuppressed);
    }

    /**
     * 触发事件
     * @param action
     */
    public void triggerIAMEvent(String action) {
        UniLog.d(TAG, "Firebase triggerIAMEvent:%s", action);
        // action is passed on with no empty check.
        FirebaseInAppMessaging.getInstance().triggerEvent(action);
    }

    public void getFCMToken() {
        // Asynchronous: the method returns at once, and the token or an empty string is later sent
        // through sendFCMTokenReceived.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            UniLog.w(TAG, "Fetching FCM registration token failed", task.getException());
                            // A failure is reported as an empty token rather than a separate
                            // event, so receivers must treat "" as failure.
                            sendFCMTokenReceived("");
                            return;
                        }

                        String token = task.getResult();
                        UniLog.d(TAG, "getFCMToken %s", token);
                        sendFCMTokenReceived(token);
                    }
                });
    }

    public boolean isFCMAutoInit() {
        return FirebaseMessaging.getInstance().isAutoInitEnabled();
    }

    /**
     * 设置是否允许FCM自动初始化（生成推送token）
     * @param enable
     */
    public void setFCMAutoInitEnabled(boolean enable) {

        // Same compare-then-write pattern; startService calls this with the config flag.
        boolean currentStatus = FirebaseMessaging.getInstance().isAutoInitEnabled();
        if (currentStatus == enable) {
            UniLog.d(TAG, "setFCMAutoInitEnabled consistent status:%b ", enable);
            return;
        }

        UniLog.d(TAG, "setFCMAutoInitEnabled:%b", enable);
        FirebaseMessaging.getInstance().setAutoInitEnabled(enable);
    }

    /**
     * 订阅topic
     * @param topic
     */
    public void subscribeFCMTopic(String topic) {
        // A null or empty topic only logs an error, and no EVENT_FCM_SUBSCRIBE_TOPIC event is
        // sent, so the caller gets no callback.
        if (TextUtils.isEmpty(topic)) {
            UniLog.e(TAG, "Subscribe FCM topic param is null");
            return;
        }

        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // The result travels as the string "true" or "false", not as a boolean.
                        String message = !task.isSuccessful() ? "false" : "true";
                        UniLog.d(TAG, "subscribeFCMTopic %s", message);
                        unityHandle(FirebaseEvent.EVENT_FCM_SUBSCRIBE_TOPIC, message);
                    }
                });
    }

    /**
     * 退订topic
     * @param topic
     */
    public void unsubscribeFCMTopic(String topic) {
        // As in subscribeFCMTopic, an empty topic gives no unsubscribe event.
        if (TextUtils.isEmpty(topic)) {
            UniLog.e(TAG, "Unsubscribe FCM topic param is null");
            return;
        }

        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        String message = !task.isSuccessful() ? "false" : "true";
                        UniLog.d(TAG, "unsubscribeFCMTopic %s", message);
                        unityHandle(FirebaseEvent.EVENT_FCM_UNSUBSCRIBE_TOPIC, message);
                    }
                });
    }

    /**
     * 发送token C#层
     * @param tokenContent
     */
    public void sendFCMTokenReceived(String tokenContent) {
        // Also called with "" when fetching the token fails.
        unityHandle(FirebaseEvent.EVENT_FCM_TOKEN_RECEIVED, tokenContent);
    }

    /**
     * 发送push消息 C#层
     * @param msgJsonContent
     */
    public void sendFCMMessageReceived(String msgJsonContent) {
        // msgJsonContent is forwarded as is, without parsing.
        unityHandle(FirebaseEvent.EVENT_FCM_MESSAGE_RECEIVED, msgJsonContent);
    }

}
