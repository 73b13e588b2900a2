package com.velvono.data.info;

import com.alibaba.fastjson.JSONObject;
import com.velvono.chat.JsonHelper;

public final class AdKeyInfo {
    /**
     * Has a trailing underscore because native is a Java keyword; the JSON key is still "native".
     */
    private String native_ = "";
    public final String getNative() {
        return native_;
    }

    public final void setNative(String meta) {
        native_ = meta;
    }

    private String nativeExpress = "";
    public final String getNativeExpress() {
        return nativeExpress;
    }

    public final void setNativeExpress(String meta) {
        nativeExpress = meta;
    }

    private String interstitial = "";
    public final String getInterstitial() {
        return interstitial;
    }

    public final void setInterstitial(String meta) {
        interstitial = meta;
    }

    private String name = "";
    public final String getName() {
        return name;
    }

    public final void setName(String meta) {
        name = meta;
    }

    private String banner = "";
    public final String getBanner() {
        return banner;
    }

    public final void setBanner(String meta) {
        banner = meta;
    }

    private String id = "";
    public final String getId() {
        return id;
    }

    public final void setId(String meta) {
        id = meta;
    }

    private int priority;
    public final int getPriority() {
        return priority;
    }

    public final void setPriority(int meta) {
        priority = meta;
    }

    private String splash = "";
    public final String getSplash() {
        return splash;
    }

    public final void setSplash(String meta) {
        splash = meta;
    }


    /**
     * Overwrites every field from the JSON. The key "native_express" maps to nativeExpress, and
     * the other keys match their field names. Priority comes from fastjson getIntValue, which
     * gives 0 when the key is missing.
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
