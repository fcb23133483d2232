/*
 * Holds process-wide static state: the Application and the parsed config JSON, both set by init
 * and read by the other getters. init must run before the getters are useful: until then getApp
 * and getAppContext give null, and the service getters see an empty object. A missing or malformed
 * file is logged and leaves an empty config, so getServiceNames gives an empty list and
 * getServiceConfig gives {} for every name. getMainActivity does not depend on init, because it
 * reads Unity's static field by reflection on each call.
 */
package com.kw.unisdk.servicebasic.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.kw.unisdk.servicebasic.log.UniLog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The app, the game's activity and the config file assets/unisdk_config.json:
 * {"unityObjectName": "...", "services": {"service class name": {its settings}, ...}}.
 */
public class UniConfig {
    private static final String TAG = UniConfig.class.getName();
    public static final String CONFIG_FILE = "unisdk_config.json";

    private static Application app;
    private static JSONObject config = new JSONObject();

    public static void init(Application application) {
        app = application;
        // Try-with-resources closes the asset stream whether parsing succeeds or throws.
        // readAllBytes takes the whole file, which is decoded as UTF-8.
        try (InputStream in = application.getAssets().open(CONFIG_FILE)) {
            config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            UniLog.e(TAG, e, "cannot read %s", CONFIG_FILE);
            // Resetting to {} instead of keeping the previous value means a later init with an
            // unreadable file drops any earlier config.
            config = new JSONObject();
        }
    }

    public static Application getApp() {
        return app;
    }

    public static Context getAppContext() {
        // Gives null before init instead of throwing.
        return app == null ? null : app.getApplicationContext();
    }

    /**
     * The game's activity, UnityPlayer's currentActivity; null without Unity.
     */
    public static Activity getMainActivity() {
        try {
            Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");
            // Field.get ignores its argument for a static field. Any failure, such as no Unity
            // class, no such field or a value that is not an Activity, is caught and gives null.
            return (Activity) c.getDeclaredField("currentActivity").get(c);
        } catch (Exception e) {
            UniLog.e(TAG, e, "no Unity activity");
            return null;
        }
    }

    public static String getUnityObjectName() {
        return config.optString("unityObjectName");
    }

    public static List<String> getServiceNames() {
        List<String> names = new ArrayList<>();
        JSONObject services = config.optJSONObject("services");
        if (services != null) {
            // Names come in the order the services JSONObject iterates its keys, and
            // UniApplication initialises services in that order.
            Iterator<String> keys = services.keys();
            while (keys.hasNext()) {
                names.add(keys.next());
            }
        }
        return names;
    }

    public static JSONObject getServiceConfig(String serviceName) {
        JSONObject services = config.optJSONObject("services");
        JSONObject serviceConfig = services == null ? null : services.optJSONObject(serviceName);
        // Never null: a missing services object, a missing entry and a non-object value each give
        // a new {}.
        return serviceConfig == null ? new JSONObject() : serviceConfig;
    }
}
