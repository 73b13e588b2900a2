/*
 * Holds a set of ad slot identifiers (native, native express, interstitial, banner, splash) plus a
 * name, an id and a priority. init fills them all from one fastjson object. Until init runs, every
 * string field is empty and priority is 0.
 */
package com.velvono.data.info;

import com.alibaba.fastjson.JSONObject;
import com.velvono.chat.JsonHelper;

public final class AdKeyInfo {
    /**
     * Named native_ because native is a Java keyword; the JSON key read by init is still native.
     */
    private String native_ = "";
    public final String getNative() {
        return native_;
    }

    public final void setNative(String value) {
        native_ = value;
    }

    private String nativeExpress = "";
    public final String getNativeExpress() {
        return nativeExpress;
    }

    public final void setNativeExpress(String value) {
        nativeExpress = value;
    }

    private String interstitial = "";
    public final String getInterstitial() {
        return interstitial;
    }

    public final void setInterstitial(String value) {
        interstitial = value;
    }

    private String name = "";
    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    private String banner = "";
    public final String getBanner() {
        return banner;
    }

    public final void setBanner(String value) {
        banner = value;
    }

    private String id = "";
    public final String getId() {
        return id;
    }

    public final void setId(String value) {
        id = value;
    }

    /**
     * Stored as read; nothing in this class orders or compares entries by it.
     */
    private int priority;
    public final int getPriority() {
        return priority;
    }

    public final void setPriority(int value) {
        priority = value;
    }

    private String splash = "";
    public final String getSplash() {
        return splash;
    }

    public final void setSplash(String value) {
        splash = value;
    }


    /**
     * Reads each field from its own JSON key. Snake-case keys map to camel-case fields, so
     * native_express fills nativeExpress. Strings go through JsonHelper.getStringOrEmpty, while
     * priority uses fastjson's getIntValue, which gives 0 when the key is absent. json must not be
     * null, because getIntValue is called on it directly.
     */
    public final void init(JSONObject json) {
        setNative(JsonHelper.instance.getStringOrEmpty(json, "native"));
        setNativeExpress(JsonHelper.instance.getStringOrEmpty(json, "native_express"));
        setInterstitial(JsonHelper.instance.getStringOrEmpty(json, "interstitial"));
        setName(JsonHelper.instance.getStringOrEmpty(json, "name"));

        setBanner(JsonHelper.instance.getStringOrEmpty(json, "banner"));
        setId(JsonHelper.instance.getStringOrEmpty(json, "id"));
        setPriority(json.getIntValue("priority"));
        setSplash(JsonHelper.instance.getStringOrEmpty(json, "splash"));
    }
}
