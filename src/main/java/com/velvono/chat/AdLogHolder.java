/*
 * Holds the fixed log tag strings used by the app's logging calls, one for each area such as ads,
 * HTTP, configuration and memory. The values live in static fields and are read through getters on
 * the single instance, which the static initializer creates.
 */
package com.velvono.chat;


public final class AdLogHolder {
    public static AdLogHolder instance;
    private static String tag = "Acme";
    private static String fragmentTag = "AcmeFragment";
    private static String adTag = "AcmeAD";
    private static String ttTag = "AcmeTT";
    private static String cyTag = "AcmeCY";
    private static String spiderTag = "AcmeSpider";
    private static String memoryTag = "AcmeMemory";
    private static String cfgTag = "AcmeCfg";
    private static String httpTag = "AcmeHTTP";
    private static String umengTag = "AcmeUmengOnlineConfigure";

    static {
        // Creating the object here runs the constructor, which stores it in instance, so instance
        // is set as soon as the class is loaded.
        new AdLogHolder();
    }

    private AdLogHolder() {
        instance = this;
    }

    public final String getAdTag() {
        return adTag;
    }

    public final String getCyTag() {
        return cyTag;
    }

    public final String getTag() {
        return tag;
    }

    public final String getTtTag() {
        return ttTag;
    }

    public final String getCfgTag() {
        return cfgTag;
    }

    public final String getHttpTag() {
        return httpTag;
    }

    public final String getSpiderTag() {
        return spiderTag;
    }

    public final String getMemoryTag() {
        return memoryTag;
    }

    public final String getUmengTag() {
        return umengTag;
    }
}
