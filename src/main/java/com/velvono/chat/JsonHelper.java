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
    public final JSONObject parseObjectPath(String str, String... strArr) {
        Intrinsics.checkParameterIsNotNull(str, "json");
        Intrinsics.checkParameterIsNotNull(strArr, "keys");
        JSONObject jSONObject;
        try {
            jSONObject = JSONObject.parseObject(str);
            // With no keys, the parsed root object itself is returned.
            for (int i = 0; i < strArr.length; i++) {
                if (jSONObject == null) {
                    break;
                }
                jSONObject = jSONObject.getJSONObject(strArr[i]);
            }
            if (jSONObject != null) {
                return jSONObject;
            }
        } catch (JSONException unused) {
        }
        jSONObject = new JSONObject();
        return jSONObject;
    }

    /**
     * Unlike parseObjectPath, this signals failure with null: empty input and invalid JSON both
     * give null.
     */
    public final JSONObject parseObjectOrNull(String str) {
        JSONObject jSONObject = null;
        Intrinsics.checkParameterIsNotNull(str, "json");
        if (str.length() == 0) {
            return null;
        }
        jSONObject = null;
        try {
            jSONObject = JSONObject.parseObject(str);
        } catch (JSONException unused) {
        }
        return jSONObject;
    }

    /**
     * Never returns null; invalid JSON or a null parse result becomes a new empty array.
     */
    public final JSONArray parseArray(String str) {
        Intrinsics.checkParameterIsNotNull(str, "json");
        JSONArray jSONArray = null;
        try {
            jSONArray = JSONObject.parseArray(str);
        } catch (JSONException unused) {
        }
        return jSONArray == null ? new JSONArray() : jSONArray;
    }

    /**
     * A missing key and a JSON null both read as the empty string.
     */
    public final String getStringOrEmpty(JSONObject jSONObject, String str) {
        Intrinsics.checkParameterIsNotNull(jSONObject, "jsonObject");
        Intrinsics.checkParameterIsNotNull(str, "key");
        String string = jSONObject.getString(str);
        return string == null ? "" : string;
    }

    /**
     * A missing key gives a fresh array not attached to jsonObject, so adding to it leaves the
     * object unchanged.
     */
    public final JSONArray getArraySafe(JSONObject jSONObject, String str) {
        Intrinsics.checkParameterIsNotNull(jSONObject, "jsonObject");
        Intrinsics.checkParameterIsNotNull(str, "key");
        JSONArray jSONArray = jSONObject.getJSONArray(str);
        return jSONArray == null ? new JSONArray() : jSONArray;
    }

    /**
     * A missing key gives a fresh object not attached to jsonObject, so changes to it are not
     * stored.
     */
    public final JSONObject getObjectSafe(JSONObject jSONObject, String str) {
        Intrinsics.checkParameterIsNotNull(jSONObject, "jsonObject");
        Intrinsics.checkParameterIsNotNull(str, "key");
        JSONObject jSONObject2 = jSONObject.getJSONObject(str);
        return jSONObject2 == null ? new JSONObject() : jSONObject2;
    }
}
