/*
 * Wraps the Helpshift customer-support SDK as a UniService. initService reads appId, domain,
 * logging, in-app notification and screen orientation from the service config, and fails if appId
 * or domain is missing. startService relies on those fields: it merges them into the active
 * config, installs Helpshift, wires a proactive-config collector and an events listener, then
 * reports the outcome through finishStart. The remaining public methods pass calls straight to
 * Helpshift. Where needed they convert JSON configs to maps and use the main activity from
 * UniConfig as the host for the support screens.
 */
package com.kw.unisdk.helpshift;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.helpshift.Helpshift;
import com.helpshift.HelpshiftAuthenticationFailureReason;
import com.helpshift.HelpshiftEventsListener;
import com.helpshift.UnsupportedOSVersionException;
import com.helpshift.proactive.HelpshiftProactiveAPIConfigCollector;
import com.kw.unisdk.servicebasic.UniService;
import com.kw.unisdk.servicebasic.config.UniConfig;
import com.kw.unisdk.servicebasic.log.UniLog;
import com.kw.unisdk.servicebasic.misc.UniUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HelpShiftService extends UniService {

    private final static String TAG = HelpShiftService.class.getName();

    /**
     * Keys read from the service config. The logging, in-app notification and orientation keys are
     * reused as Helpshift install option keys in startService.
     */
    private class ServiceUniConfigId {
        public final static String ID_APP_ID = "appId";
        public final static String ID_DOMAIN = "domain";
        public final static String ID_ENABLE_LOGGING = "enableLogging";
        public final static String ID_ENABLE_IN_APP_NOTIFICATION = "enableInAppNotification";
        public final static String ID_SCREEN_ORIENTATION = "screenOrientation";
    }

    /**
     * Event names under which Helpshift callbacks are passed to unityHandle.
     */
    private class HelpShiftEvent {
        public final static String EVENT_EVENT_OCCURRED = "OnEventOccurred";
        public final static String EVENT_USER_AUTH_FAILED = "OnUserAuthFailed";
    }

    /**
     * The config's screenOrientation integer is an ordinal into this enum. The declaration order
     * therefore fixes the meaning of 0 to 6 and must not change.
     */
    private enum ScreenOrientation {
        Portrait,
        PortraitUpsideDown,
        PortraitAuto,
        LandscapeLeft,
        LandscapeRight,
        LandscapeAuto,
        AutoRotation
    }

    private String appId;
    private String domain;
    private boolean enableLogging;
    private boolean enableInAppNotification;
    /**
     * Holds an Android ActivityInfo orientation constant, or -1 when the config sets none. Only a
     * value of 0 or more is passed to Helpshift.
     */
    private int screenOrientation;
    /**
     * Read on every proactive config request, so it may be set or replaced after startService.
     */
    private HelpShiftProactiveConfigCollectListener proactiveConfigCollectListener;

    @Override
    protected boolean initService(@NonNull Application application) {
        JSONObject config = getServiceConfig();

        appId = config.optString(ServiceUniConfigId.ID_APP_ID);
        domain = config.optString(ServiceUniConfigId.ID_DOMAIN);
        // 检查appid和domain是否存在
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(domain)){
            UniLog.d(TAG, "HelpShift配置不完善");
            return false;
        }

        enableLogging = config.optBoolean(ServiceUniConfigId.ID_ENABLE_LOGGING);
        enableInAppNotification = config.optBoolean(ServiceUniConfigId.ID_ENABLE_IN_APP_NOTIFICATION);

        // 获取屏幕方向
        screenOrientation = -1;
        // A missing key yields -1, which leaves orientation out of the install options.
        int screenOrientationInt = config.optInt(ServiceUniConfigId.ID_SCREEN_ORIENTATION, -1);
        UniLog.d(TAG, "设置屏幕朝向 %d", screenOrientationInt);

        if(screenOrientationInt >= 0){
            // Valid inputs are 0 to 6, because the value indexes values() directly. For example, 4
            // selects LandscapeRight and stores SCREEN_ORIENTATION_REVERSE_LANDSCAPE.
            ScreenOrientation screenOrientationEnum = ScreenOrientation.values()[screenOrientationInt];
            switch (screenOrientationEnum){
                case Portrait:{
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
                break;

                case PortraitUpsideDown:{
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }
                break;

                case PortraitAuto:{
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                }
                break;

                case LandscapeLeft:{
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
                break;

                case LandscapeRight:{
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
                break;

                case LandscapeAuto:{
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                }
                break;

                case AutoRotation:{
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
                }
                break;
            }
        }

        return true;
    }

    @Override
    protected void startService(@Nullable JSONObject activeConfig) {
        // 转换为options
        Map<String, Object> options = UniUtility.convertJsonToMap(activeConfig);
        // A null conversion result is replaced by an empty map, so the fixed options below can
        // still be added.
        if (options == null) {
            options = new HashMap<>();
        }

        // 添加配置
        options.put(ServiceUniConfigId.ID_ENABLE_LOGGING, this.enableLogging);
        // Together with the line above, these overwrite any same-named keys that came from
        // activeConfig.
        options.put(ServiceUniConfigId.ID_ENABLE_IN_APP_NOTIFICATION, this.enableInAppNotification);

        if(screenOrientation >= 0){
            options.put(ServiceUniConfigId.ID_SCREEN_ORIENTATION, this.screenOrientation);
        }

        // install
        try {
            // Throws UnsupportedOSVersionException on unsupported Android versions. In that case
            // no collector or listener is set and the start is reported as failed.
            Helpshift.install(UniConfig.getApp(), appId, domain, options);

            // 主动管理配置文件默认为空
            Helpshift.setHelpshiftProactiveConfigCollector(new HelpshiftProactiveAPIConfigCollector() {
                @Override
                public Map<String, Object> getAPIConfig() {
                    // Returns an empty map rather than null when no listener is set or its text
                    // does not convert to a map.
                    Map<String, Object> result = null;
                    if(proactiveConfigCollectListener != null){
                        result = UniUtility.convertJsonToMap(UniUtility.convertStringToJsonObj(proactiveConfigCollectListener.getApiConfig()));
                    }

                    if(result == null){
                        result = new HashMap<>();
                    }
                    return result;
                }
            });

            // 设置事件监听
            Helpshift.setHelpshiftEventsListener(new HelpshiftEventsListener() {
                @Override
                public void onEventOccurred(String eventName, Map<String, Object> data) {
                    UniLog.d(TAG, "发生事件 %s", eventName);
                    // Payload for unityHandle: eventName is always set, and eventData only when
                    // Helpshift supplies data. For example, event "x" with null data becomes
                    // {eventName=x}.
                    Map<String, Object> eventData = new HashMap<>();
                    eventData.put("eventName", eventName);
                    if(data != null){
                        eventData.put("eventData", data);
                    }
                    unityHandle(HelpShiftEvent.EVENT_EVENT_OCCURRED, eventData);
                }

                @Override
                public void onUserAuthenticationFailure(HelpshiftAuthenticationFailureReason reason) {
                    UniLog.d(TAG, "用户认证失败 %d", reason.ordinal());
                    // The failure reason is sent as its enum ordinal in decimal text, so receivers
                    // depend on the declaration order of HelpshiftAuthenticationFailureReason.
                    unityHandle(HelpShiftEvent.EVENT_USER_AUTH_FAILED, Integer.toString(reason.ordinal()));
                }
            });
            // Success is reported only after install and both registrations complete.
            finishStart(true);
        } catch (UnsupportedOSVersionException unsupportedOSVersionException) {
            UniLog.e(TAG, unsupportedOSVersionException, "HelpShift install 不支持, os version: %d", Build.VERSION.SDK_INT);
            finishStart(false);
        }
    }

    /**
     * 登录
     * @param userId 用户ID,推荐使用数据库中的用户主键ID[选填]
     * @param userEmail 用户邮箱[选填]
     * @param userName 用户名字[选填]
     * @param userAuthToken 用户认证令牌[选填]
     * @return true -- 登录成功, false --登录失败
     */
    public boolean login(String userId, String userEmail, String userName, String userAuthToken){
        // At least one of userId and userEmail must be non-empty, and empty or null fields are
        // left out of the map. For example, login("42", "", null, "tok") sends {userId=42,
        // userAuthToken=tok}.
        if(TextUtils.isEmpty(userId) && TextUtils.isEmpty(userEmail)){
            UniLog.d(TAG, "登录userId和userEmail不能同时为空");
            return false;
        }

        Map<String, String> userInfo = new HashMap<>();
        if(!TextUtils.isEmpty(userId)){
            userInfo.put("userId", userId);
        }
        if(!TextUtils.isEmpty(userEmail)){
            userInfo.put("userEmail", userEmail);
        }
        if(!TextUtils.isEmpty(userName)){
            userInfo.put("userName", userName);
        }
        if(!TextUtils.isEmpty(userAuthToken)){
            userInfo.put("userAuthToken", userAuthToken);
        }
        // The result is Helpshift's own success flag.
        return Helpshift.login(userInfo);
    }

    /**
     * 注销
     */
    public void logout(){
        Helpshift.logout();
    }

    /**
     * 设置主动管理配置文件获取监听器
     */
    public void setProactiveConfigCollectListener(HelpShiftProactiveConfigCollectListener listener){
        // Takes effect on the next collector call. Passing null makes the collector return an
        // empty map.
        this.proactiveConfigCollectListener = listener;
    }

    /**
     * 显示会话
     */
    public void showConversation(JSONObject config){
        // The JSON config becomes the Helpshift options map, and the screen opens over the
        // activity UniConfig reports as main; the three FAQ methods below follow the same pattern.
        HashMap<String, Object> hashMapConfig = UniUtility.convertJsonToMap(config);
        Helpshift.showConversation(UniConfig.getMainActivity(), hashMapConfig);
    }

    /**
     * 显示FAQs
     */
    public void showFAQs(JSONObject config){
        HashMap<String, Object> hashMapConfig = UniUtility.convertJsonToMap(config);
        Helpshift.showFAQs(UniConfig.getMainActivity(), hashMapConfig);
    }

    /**
     * 显示faq段落
     */
    public void showFAQSection(String sectionId, JSONObject config){
        HashMap<String, Object> hashMapConfig = UniUtility.convertJsonToMap(config);
        Helpshift.showFAQSection(UniConfig.getMainActivity(), sectionId, hashMapConfig);
    }

    /**
     * 显示FAQ问题
     */
    public void showSingleFAQ(String faqId, JSONObject config){
        HashMap<String, Object> hashMapConfig = UniUtility.convertJsonToMap(config);
        Helpshift.showSingleFAQ(UniConfig.getMainActivity(), faqId, hashMapConfig);
    }

    /**
     * 获得Sdk版本
     */
    public String getSdkVersion(){
        return Helpshift.getSDKVersion();
    }

    /**
     * 关闭所有的活跃会话
     */
    public void closeSession(){
        Helpshift.closeSession();
    }

    /**
     * 设置Sdk语言
     */
    public void setLanguage(String languageIso){
        Helpshift.setLanguage(languageIso);
    }

    /**
     * 注册推送token
     */
    public void registerPushToken(String registrationToken){
        Helpshift.registerPushToken(registrationToken);
    }

    /**
     * 处理推送通知
     */
    public void handlePushNotification(JSONObject data){
        // Push data is converted to string-valued entries before it is handed to Helpshift.
        Helpshift.handlePush(UniUtility.convertJsonToValueStrMap(data));
    }

    /**
     * 请求未读消息数
     */
    public void requestUnreadMessageCount(boolean startPolling){
        Helpshift.requestUnreadMessageCount(startPolling);
    }

    /**
     * 处理主动链接
     */
    public void handleProactiveLink(String link){
        Helpshift.handleProactiveLink(link);
    }
}
