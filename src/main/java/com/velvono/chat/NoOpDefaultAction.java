/*
 * Callback that does nothing and returns Unit; SwitchSetting installs it as the default onEnabled
 * action, so dispatch can run before setOnEnabled has been called.
 */
package com.velvono.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpDefaultAction extends Lambda<Unit> implements Function0<Unit> {
    public static final NoOpDefaultAction INSTANCE = new NoOpDefaultAction();

    NoOpDefaultAction() {
        super(0);
    }

    @Override
    public Unit invoke() {
        invokeNoOp();
        return Unit.INSTANCE;
    }

    public final void invokeNoOp() {
    }
}
