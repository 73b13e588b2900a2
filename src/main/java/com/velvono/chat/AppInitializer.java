package com.velvono.chat;

import b.e_2;

@e_2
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
        if (b.j.o.a((CharSequence) DownloadUtil.instance.getVersion(), (CharSequence) "debug", false, 2, null)) {
            com.e.a.g.aj(true);
        } else {
            com.e.a.g.aj(false);
        }
        // The log tag is applied after the debug switch, on every call to init.
        com.e.a.g.ba(AdLogHolder.instance.getTag());
    }
}
