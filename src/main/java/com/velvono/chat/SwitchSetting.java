package com.velvono.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.velvono.data.GlobeSetting;

public final class SwitchSetting {
    private boolean defaultValue;
    private Function0<Unit> onDisabled;
    private Function0<Unit> onEnabled;
    private String mKey;

    /**
     * The flag lives in the settings book under mKey. defaultValue only answers reads until toggle
     * first writes one, and both callbacks start as no-ops.
     */
    public SwitchSetting(String str, boolean z) {
        Intrinsics.checkParameterIsNotNull(str, "mKey");
        this.mKey = str;
        this.defaultValue = z;
        this.onEnabled = (Function0<Unit>) NoOpDefaultAction.INSTANCE;
        this.onDisabled = (Function0<Unit>) NoOpAction.INSTANCE;
    }

    // Default-argument constructor: bit 2 of the mask makes the default false.
    public SwitchSetting(String str, boolean z, int i, DefaultConstructorMarker gVar) {
        this(str, (i & 2) != 0 ? false : z);
    }

    public final void setOnEnabled(Function0<Unit> aVar) {
        Intrinsics.checkParameterIsNotNull(aVar, "<set-?>");
        this.onEnabled = aVar;
    }

    public final void setOnDisabled(Function0<Unit> aVar) {
        Intrinsics.checkParameterIsNotNull(aVar, "<set-?>");
        this.onDisabled = aVar;
    }

    public final boolean isEnabled() {
        Object read = GlobeSetting.INSTANCE.getBOOK_SETTING().read(this.mKey, Boolean.valueOf(this.defaultValue));
        Intrinsics.checkExpressionValueIsNotNull(read, "GlobeSetting.BOOK_SETTING.read(mKey, mDefault)");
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
