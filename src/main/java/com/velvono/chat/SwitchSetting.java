/*
 * A named on/off switch kept in the GlobeSetting settings book. isEnabled reads the stored boolean
 * on every call, falling back to defaultValue; toggle writes its inverse; dispatch runs the
 * onEnabled or onDisabled callback for the current state. toggle runs no callbacks, so callers
 * must call dispatch afterwards to react.
 */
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

    public SwitchSetting(String key, boolean defaultValue) {
        Intrinsics.checkParameterIsNotNull(key, "mKey");
        this.mKey = key;
        this.defaultValue = defaultValue;
        this.onEnabled = NoOpDefaultAction.INSTANCE;
        this.onDisabled = NoOpAction.INSTANCE;
    }

    // Default-argument constructor: bit 2 of the mask makes the default false.
    public SwitchSetting(String key, boolean defaultValue, int mask, DefaultConstructorMarker marker) {
        // With the bit clear the passed defaultValue is kept.
        this(key, (mask & 2) != 0 ? false : defaultValue);
    }

    public final void setOnEnabled(Function0<Unit> onEnabled) {
        Intrinsics.checkParameterIsNotNull(onEnabled, "<set-?>");
        this.onEnabled = onEnabled;
    }

    public final void setOnDisabled(Function0<Unit> onDisabled) {
        Intrinsics.checkParameterIsNotNull(onDisabled, "<set-?>");
        this.onDisabled = onDisabled;
    }

    public final boolean isEnabled() {
        // Example: with defaultValue true and nothing stored this returns true; after one toggle
        // it reads the stored false.
        Object read = GlobeSetting.INSTANCE.getBOOK_SETTING().read(this.mKey, Boolean.valueOf(this.defaultValue));
        Intrinsics.checkExpressionValueIsNotNull(read, "GlobeSetting.BOOK_SETTING.read(mKey, mDefault)");
        return ((Boolean) read).booleanValue();
    }

    public final void toggle() {
        GlobeSetting.INSTANCE.getBOOK_SETTING().write(this.mKey, Boolean.valueOf(!isEnabled()));
    }

    public final void dispatch() {
        boolean isEnabled = isEnabled();
        if (isEnabled) {
            this.onEnabled.invoke();
        } else if (!isEnabled) {
            this.onDisabled.invoke();
        }
    }
}
