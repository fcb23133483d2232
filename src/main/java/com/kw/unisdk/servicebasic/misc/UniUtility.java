/*
 * Converts org.json values into Android Bundles, Java maps and lists, or string maps, recursing
 * into nested objects and arrays through these same methods. convertJsonToMap and
 * convertJsonToGenericList share convertJsonValue, which turns JSONObject.NULL into Java null.
 * Each converter walks its input once and fills a new container.
 */
package com.kw.unisdk.servicebasic.misc;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON conversions. Null in gives null out; nested objects and arrays are converted too.
 */
public class UniUtility {

    /**
     * Null for null, empty or invalid text.
     */
    public static JSONObject convertStringToJsonObj(String jsonStr) {
        // TextUtils.isEmpty covers both null and "". Malformed text also gives null below, so a
        // caller cannot tell bad text from no text.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            return new JSONObject(jsonStr);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Objects become Bundles, arrays of objects Bundle arrays and other arrays String arrays.
     */
    public static Bundle convertJsonToBundle(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.opt(key);
            // Recurses, so {"a":{"b":1}} becomes a Bundle whose key a holds a Bundle with the int
            // b=1.
            if (value instanceof JSONObject) {
                bundle.putBundle(key, convertJsonToBundle((JSONObject) value));
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                // Only the first element decides the array kind, and an empty array goes to the
                // string branch. For [{...},5], the 5 becomes a null entry, because optJSONObject
                // gives null for it and the recursive call returns null.
                if (array.length() > 0 && array.opt(0) instanceof JSONObject) {
                    Parcelable[] bundles = new Bundle[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        bundles[i] = convertJsonToBundle(array.optJSONObject(i));
                    }
                    bundle.putParcelableArray(key, bundles);
                } else {
                    String[] strings = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        // Other elements go through String.valueOf, so [1,true] gives {"1","true"}
                        // and a nested array becomes its JSON text.
                        strings[i] = array.isNull(i) ? null : String.valueOf(array.opt(i));
                    }
                    bundle.putStringArray(key, strings);
                }
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value == JSONObject.NULL) {
                // The key is still present, holding a null String.
                bundle.putString(key, null);
            } else {
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }

    /**
     * Objects become HashMaps, arrays ArrayLists and JSON null null.
     */
    public static HashMap<String, Object> convertJsonToMap(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, convertJsonValue(jsonObject.opt(key)));
        }
        return map;
    }

    /**
     * Every value as its string; nested objects and arrays as their JSON text.
     */
    public static HashMap<String, String> convertJsonToValueStrMap(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // isNull is true here only for JSON null, which gives a null entry. Nested objects and
            // arrays become their JSON text through toString.
            map.put(key, jsonObject.isNull(key) ? null : String.valueOf(jsonObject.opt(key)));
        }
        return map;
    }

    /**
     * The converted elements, each cast to the given class.
     */
    public static <T> List<T> convertJsonToGenericList(JSONArray jsonArray, Class<T> clazz) {
        if (jsonArray == null) {
            return null;
        }
        List<T> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // clazz.cast passes null but throws ClassCastException on a mismatch. For example, a
            // nested object becomes a HashMap, which fails when clazz is String.class.
            list.add(clazz.cast(convertJsonValue(jsonArray.opt(i))));
        }
        return list;
    }

    private static Object convertJsonValue(Object value) {
        if (value instanceof JSONObject) {
            return convertJsonToMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            // Object.class lets nested arrays hold mixed element types.
            return convertJsonToGenericList((JSONArray) value, Object.class);
        }
        return value == JSONObject.NULL ? null : value;
    }
}
