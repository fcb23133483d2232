/*
 * Static entry points for HelpShift. Each method looks up the active HelpShiftService first; when
 * none is returned, it stops at once with false, null or nothing, and Helpshift is never reached.
 * Otherwise it logs the call, parses JSON-text arguments into JSONObject where needed, and skips
 * empty section, FAQ or language ids. It then delegates to the matching service method.
 */
package com.kw.unisdk.helpshift;

import android.text.TextUtils;

import com.kw.unisdk.servicebasic.UniService;
import com.kw.unisdk.servicebasic.log.UniLog;
import com.kw.unisdk.servicebasic.misc.UniUtility;

public class UniSdkHelpShiftInterface {

    private final static String TAG = UniSdkHelpShiftInterface.class.getName();

    /**
     * 登录
     * @param userId 用户ID,推荐使用数据库中的用户主键ID[选填]
     * @param userEmail 用户邮箱[选填]
     * @param userName 用户名字[选填]
     * @param userAuthToken 用户认证令牌[选填]
     * @return true -- 登录成功, false --登录失败
     */
    public static boolean login(String userId, String userEmail, String userName, String userAuthToken){
        // A null lookup means no active HelpShiftService, so login reports failure.
        HelpShiftService helpShiftService = UniService.getActiveInstance(HelpShiftService.class);
        if(helpShiftService == null){
            return false;
        }

        // Field checks, such as requiring userId or userEmail, happen in HelpShiftService.login.
        return helpShiftService.login(userId, userEmail, userName, userAuthToken);
    }

    /**
     * 注销
     */
    public static void logout(){
        HelpShiftService helpShiftService = UniService.getActiveInstance(HelpShiftService.class);
        if(helpShiftService == null){
            return;
        }

        helpShiftService.logout();
    }

    /**
     * 设置主动管理配置文件获取监听器
     */
    public static void setProactiveConfigCollectListener(HelpShiftProactiveConfigCollectListener listener){
        HelpShiftService helpShiftService = UniService.getActiveInstance(HelpShiftService.class);
        if(helpShiftService == null){
            return;
        }

        // The listener is stored only on the currently active instance. When no instance is
        // active, it is dropped.
        helpShiftService.setProactiveConfigCollectListener(listener);
    }

    /**
     * 显示会话
     */
    public static void showConversation(String configJson){
        HelpShiftService helpShiftService = UniService.getActiveInstance(HelpShiftService.class);
        if(helpShiftService == null){
            return;
        }
        UniLog.d(TAG, "显示会话 %s", configJson);
        // The config arrives as JSON text and is parsed here before delegation.
        helpShiftService.showConversation(UniUtility.convertStringToJsonObj(configJson));
    }

    /**
     * 显示FAQs
     */
    public static void showFAQs(String configJson){
        HelpShiftService helpShiftService = UniService.getActiveInstance(HelpShiftService.class);
        if(helpShiftService == null){
            return;
        }
        UniLog.d(TAG, "显示FAQs %s", configJson);
        helpShiftService.showFAQs(UniUtility.convertStringToJsonObj(configJson));
    }

    /**
     * 显示faq段落
     */
    public static void showFAQSection(String sectionId, String configJson){
        HelpShiftService helpShiftService = UniService.getActiveInstance(HelpShiftService.class);
        if(helpShiftService == null){
            return;
        }
        UniLog.d(TAG, "显示FAQ段落 %s %s", sectionId, configJson);
        // An empty or null sectionId is logged above but then ignored, so no FAQ section screen is
        // opened without an id.
        if(TextUtils.isEmpty(sectionId)){
            return;
        }
        helpShiftService.showFAQSection(sectionId, UniUtility.convertStringToJsonObj(configJson));
    }

    /**
     * 显示FAQ问题
     */
    public static void showSingleFAQ(String faqId, String config){
        HelpShiftService helpShiftService = UniService.getActiveInstance(HelpShiftService.class);
        if(helpShiftService == null){
            return;
        }
        UniLog.d(TAG, "显示FAQ问题 %s %s", faqId, config);
        // Same rule as for sections: an empty faqId is logged, then the call is dropped.
        if(TextUtils.isEmpty(faqId)){
            return;
        }
        helpShiftService.showSingleFAQ(faqId, UniUtility.convertStringToJsonObj(config));
    }

    /**
     * 获得Sdk版本
     */
    public static String getSdkVersion(){
        HelpShiftService helpShiftService = UniService.getActiveInstance(HelpShiftService.class);
        if(helpShiftService == null){
            // Returning null here tells an inactive service apart from a real version string.
            return null;
        }
        return helpShiftService.getSdkVersion();
    }

    /**
     * 关闭所有的活跃会话
     */
    public static void closeSession(){
        HelpShiftService helpShiftService = UniService.getActiveInstance(HelpShiftService.class);
        if(helpShiftService == null){
            return;
        }
        UniLog.d(TAG, "关闭所有活跃会话");
        helpShiftService.closeSession();
    }

    /**
     * 设置Sdk语言
     */
    public static void setLanguage(String languageIso){
        HelpShiftService helpShiftService = UniService.getActiveInstance(HelpShiftService.class);
        if(helpShiftService == null){
            return;
        }
        UniLog.d(TAG, "设置Sdk语言 %s", languageIso);
        // Empty language codes are logged, then ignored.
        if(TextUtils.isEmpty(languageIso)){
            return;
        }
        helpShiftService.setLanguage(languageIso);
    }

    /**
     * 注册推送token
     */
    public static void registerPushToken(String registrationToken){
        HelpShiftService helpShiftService = UniService.getActiveInstance(HelpShiftService.class);
        if(helpShiftService == null){
            return;
        }
        // The token is written to the debug log in full before delegation.
        UniLog.d(TAG, "注册推送token : %s", registrationToken);
        helpShiftService.registerPushToken(registrationToken);
    }

    /**
     * 处理推送通知
     */
    public static void handlePushNotification(String dataStr){
        HelpShiftService helpShiftService = UniService.getActiveInstance(HelpShiftService.class);
        if(helpShiftService == null){
            return;
        }
        UniLog.d(TAG, "处理推送通知 %s", dataStr);
        // Push data arrives as JSON text and is parsed here; HelpShiftService then turns it into
        // string values for Helpshift.
        helpShiftService.handlePushNotification(UniUtility.convertStringToJsonObj(dataStr));
    }

    /**
     * 请求未读消息数
     */
    public static void requestUnreadMessageCount(boolean startPolling){
        HelpShiftService helpShiftService = UniService.getActiveInstance(HelpShiftService.class);
        if(helpShiftService == null){
            return;
        }
        UniLog.d(TAG, "请求获取未读消息数");
        helpShiftService.requestUnreadMessageCount(startPolling);
    }

    /**
     * 处理主动链接
     */
    public static void handleProactiveLink(String link){
        HelpShiftService helpShiftService = UniService.getActiveInstance(HelpShiftService.class);
        if(helpShiftService == null){
            return;
        }
        UniLog.d(TAG, "处理外部支持的主动链接 %s", link);
        // The link is passed on without an emptiness check, unlike section ids, FAQ ids and
        // language codes.
        helpShiftService.handleProactiveLink(link);
    }
}
