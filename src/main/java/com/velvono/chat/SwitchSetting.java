package com.velvono.chat;

import b.e_2;

import com.velvono.data.GlobeSetting;

@e_2
public final class SwitchSetting {
    private boolean defaultValue;
    private b.e.a.a_2<b.n> onDisabled;
    private b.e.a.a_2<b.n> onEnabled;
    private String mKey;

    /**
     * The flag lives in the settings book under mKey. defaultValue only answers reads until toggle
     * first writes one, and both callbacks start as no-ops.
     */
    public SwitchSetting(String str, boolean z) {
        b.e.b.j.c(str, "mKey");
        this.mKey = str;
        this.defaultValue = z;
        this.onEnabled = (b.e.a.a_2<b.n>) NoOpDefaultAction.INSTANCE;
        this.onDisabled = (b.e.a.a_2<b.n>) NoOpAction.INSTANCE;
    }

    // Default-argument constructor: bit 2 of the mask makes the default false.
    public SwitchSetting(String str, boolean z, int i, b.e.b.g gVar) {
        this(str, (i & 2) != 0 ? false : z);
    }

    public final void setOnEnabled(b.e.a.a_2<b.n> aVar) {
        b.e.b.j.c(aVar, "<set-?>");
        this.onEnabled = aVar;
    }

    public final void setOnDisabled(b.e.a.a_2<b.n> aVar) {
        b.e.b.j.c(aVar, "<set-?>");
        this.onDisabled = aVar;
    }

    public final boolean isEnabled() {
        Object read = GlobeSetting.INSTANCE.getBOOK_SETTING().read(this.mKey, Boolean.valueOf(this.defaultValue));
        b.e.b.j.b(read, "GlobeSetting.BOOK_SETTING.read(mKey, mDefault)");
        return ((Boolean) read).booleanValue();
    }

    /**
     * Flips the stored value but runs neither callback; dispatch does that.
     */
    public final void toggle() {
        GlobeSetting.INSTANCE.getBOOK_SETTING().write(this.mKey, Boolean.valueOf(!isEnabled()));
    }

    /**
     * Reads the stored flag afresh and runs exactly one of the two callbacks.
     */
    public final void dispatch() {
        boolean isEnabled = isEnabled();
        if (isEnabled) {
            this.onEnabled.invoke();
        } else if (!isEnabled) {
            this.onDisabled.invoke();
        }
    }
}
