/*
 * Sets up the shared Logger at startup: the version string decides whether debug output is on, and
 * the log tag comes from AdLogHolder.
 */
package com.velvono.chat;

import kotlin.text.StringsKt;

import com.common.util.Logger;

public final class AppInitializer {
    public static AppInitializer instance;

    static {
        new AppInitializer();
    }

    private AppInitializer() {
        instance = this;
    }

    // Debug logging is switched on for versions whose name contains "debug".
    public final void init() {
        // The match is case-sensitive, so a version such as "1.0-Debug" leaves debugging off.
        if (StringsKt.contains(DownloadUtil.INSTANCE.getVersion(), "debug", false)) {
            Logger.setDebug(true);
        } else {
            Logger.setDebug(false);
        }
        Logger.setTag(AdLogHolder.instance.getTag());
    }
}
