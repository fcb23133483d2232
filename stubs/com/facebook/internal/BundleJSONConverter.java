/*
 * Stand-in for the Facebook SDK's BundleJSONConverter (the sign-in service is not rebuilt here):
 * turns a Bundle into a JSONObject. Nested bundles become objects, arrays and lists become
 * arrays, null becomes JSON null, and strings, numbers and booleans stay as they are; any other
 * value throws JSONException.
 */
package com.facebook.internal;

import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BundleJSONConverter {

    private BundleJSONConverter() {
    }

    public static JSONObject convertToJSON(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            json.put(key, toJSON(bundle.get(key)));
        }
        return json;
    }

    private static Object toJSON(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Bundle) {
            return convertToJSON((Bundle) value);
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Object[]) {
            value = Arrays.asList((Object[]) value);
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object element : (List<?>) value) {
                array.put(toJSON(element));
            }
            return array;
        }
        throw new JSONException("Unsupported type: " + value.getClass().getName());
    }
}
