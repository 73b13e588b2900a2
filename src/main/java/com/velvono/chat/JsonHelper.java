/*
 * Wraps fastjson parsing and lookups so that callers get an empty object, an empty array, an empty
 * string or null instead of a thrown JSONException. The methods stand alone and share no state;
 * only JSONException is caught, so other exceptions still reach the caller.
 */
package com.velvono.chat;

import kotlin.jvm.internal.Intrinsics;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public final class JsonHelper {
    public static JsonHelper instance;

    static {
        new JsonHelper();
    }

    private JsonHelper() {
        instance = this;
    }

    // Follows the nested keys; an empty object stands for a parse error or a missing key.
    public final JSONObject parseObjectPath(String json, String... keys) {
        Intrinsics.checkParameterIsNotNull(json, "json");
        Intrinsics.checkParameterIsNotNull(keys, "keys");
        JSONObject jsonObject;
        try {
            jsonObject = JSONObject.parseObject(json);
            // Example: for {"a":{"b":{"c":1}}} with keys "a","b" the result is {"c":1}; with keys
            // "a","x" the second lookup gives null, the loop stops and an empty object is
            // returned. With no keys the parsed root is returned.
            for (int i = 0; i < keys.length; i++) {
                if (jsonObject == null) {
                    break;
                }
                jsonObject = jsonObject.getJSONObject(keys[i]);
            }
            if (jsonObject != null) {
                return jsonObject;
            }
        } catch (JSONException ignored) {
        }
        return new JSONObject();
    }

    /**
     * Unlike the other helpers this one returns null, both for an empty string, which is checked
     * before parsing, and for a JSONException.
     */
    public final JSONObject parseObjectOrNull(String json) {
        JSONObject jsonObject = null;
        Intrinsics.checkParameterIsNotNull(json, "json");
        if (json.length() == 0) {
            return null;
        }
        try {
            jsonObject = JSONObject.parseObject(json);
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    public final JSONArray parseArray(String json) {
        Intrinsics.checkParameterIsNotNull(json, "json");
        JSONArray jsonArray = null;
        try {
            jsonArray = JSONObject.parseArray(json);
        } catch (JSONException ignored) {
        }
        // A failed parse and a null result both become a new empty array, so callers can iterate
        // without a null check.
        return jsonArray == null ? new JSONArray() : jsonArray;
    }

    /**
     * A missing key and a JSON null both give "".
     */
    public final String getStringOrEmpty(JSONObject jsonObject, String key) {
        Intrinsics.checkParameterIsNotNull(jsonObject, "jsonObject");
        Intrinsics.checkParameterIsNotNull(key, "key");
        String string = jsonObject.getString(key);
        return string == null ? "" : string;
    }

    public final JSONArray getArraySafe(JSONObject jsonObject, String key) {
        Intrinsics.checkParameterIsNotNull(jsonObject, "jsonObject");
        Intrinsics.checkParameterIsNotNull(key, "key");
        JSONArray array = jsonObject.getJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    /**
     * The new empty object returned for a missing key is not put into jsonObject, so writing into
     * it leaves jsonObject unchanged.
     */
    public final JSONObject getObjectSafe(JSONObject jsonObject, String key) {
        Intrinsics.checkParameterIsNotNull(jsonObject, "jsonObject");
        Intrinsics.checkParameterIsNotNull(key, "key");
        JSONObject child = jsonObject.getJSONObject(key);
        return child == null ? new JSONObject() : child;
    }
}
