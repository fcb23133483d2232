package com.kw.unisdk.servicebasic;

import android.app.Application;

import com.kw.unisdk.servicebasic.config.UniConfig;
import com.kw.unisdk.servicebasic.log.UniLog;
import com.kw.unisdk.servicebasic.misc.LazySingletonUtil;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

/**
 * A service listed in the config file. At process start it is created and initService runs with
 * its own config; the game then starts it by name, startService runs, and finishStart(true) makes
 * it active. Events go to Unity through unityHandle.
 */
public abstract class UniService {
    private static final String TAG = UniService.class.getName();

    private JSONObject serviceConfig = new JSONObject();
    private boolean initialized;
    private volatile boolean active;

    protected abstract boolean initService(Application app);

    protected abstract void startService(JSONObject paramJson);

    /**
     * The service's own object from the config file, {} when it has none.
     */
    public JSONObject getServiceConfig() {
        return serviceConfig;
    }

    protected void finishStart(boolean success) {
        UniLog.d(TAG, "%s finishStart %b", getClass().getName(), success);
        active = success;
    }

    public boolean isActive() {
        return active;
    }

    protected void unityHandle(String event) {
        unityHandle(event, "");
    }

    protected void unityHandle(String event, Map<String, Object> payload) {
        unityHandle(event, payload == null ? "" : new JSONObject(payload).toString());
    }

    /**
     * Sends UnitySendMessage(configured game object, event, payload) by reflection, so this
     * builds without Unity classes.
     */
    protected void unityHandle(String event, String payload) {
        try {
            Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");
            Method m = c.getMethod("UnitySendMessage", String.class, String.class, String.class);
            m.invoke(c, UniConfig.getUnityObjectName(), event, payload == null ? "" : payload);
        } catch (Exception e) {
            UniLog.e(TAG, e, "unityHandle %s failed", event);
        }
    }

    /**
     * The service while it is active, else null.
     */
    public static <T extends UniService> T getActiveInstance(Class<T> serviceClass) {
        T service = LazySingletonUtil.getInstance(serviceClass);
        return service.isActive() ? service : null;
    }

    /**
     * Creates the listed service and runs its initService with its config; a service whose
     * initService returns false is never started.
     */
    static void initListedService(String serviceName, Application app) {
        UniService service = findService(serviceName);
        if (service == null) {
            return;
        }
        service.active = false;
        service.serviceConfig = UniConfig.getServiceConfig(serviceName);
        service.initialized = service.initService(app);
        UniLog.d(TAG, "initService %s: %b", serviceName, service.initialized);
    }

    /**
     * Runs startService of a listed, initialised service. Returns false when there is none.
     */
    static boolean startListedService(String serviceName, JSONObject paramJson) {
        if (!UniConfig.getServiceNames().contains(serviceName)) {
            UniLog.e(TAG, "service %s is not listed", serviceName);
            return false;
        }
        UniService service = findService(serviceName);
        if (service == null) {
            return false;
        }
        if (!service.initialized) {
            UniLog.e(TAG, "service %s was not initialised", serviceName);
            return false;
        }
        service.startService(paramJson);
        return true;
    }

    /**
     * The singleton of the named service class, null when there is no such service.
     */
    private static UniService findService(String serviceName) {
        try {
            return (UniService) LazySingletonUtil.getInstance(Class.forName(serviceName));
        } catch (ClassNotFoundException | ClassCastException e) {
            UniLog.e(TAG, e, "no service %s", serviceName);
            return null;
        }
    }
}
