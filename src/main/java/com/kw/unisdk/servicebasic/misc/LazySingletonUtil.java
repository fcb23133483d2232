/*
 * Keeps one instance per Class in a static map, creating it by reflection on the first request.
 * Because the whole method is synchronized, concurrent first calls create only one instance.
 */
package com.kw.unisdk.servicebasic.misc;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per class, made with its no-argument constructor on the first call.
 */
public class LazySingletonUtil {
    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    public static synchronized <T> T getInstance(Class<T> clazz) {
        Object instance = INSTANCES.get(clazz);
        if (instance == null) {
            try {
                // Needs an accessible no-argument constructor. On failure nothing is stored, so a
                // later call tries again.
                instance = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + clazz.getName(), e);
            }
            INSTANCES.put(clazz, instance);
        }
        return clazz.cast(instance);
    }
}
