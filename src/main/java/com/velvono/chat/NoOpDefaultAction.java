package com.velvono.chat;

import b.e_2;

@e_2
final class NoOpDefaultAction extends b.e.b.k implements b.e.a.a_2<b.n> {
    public static final NoOpDefaultAction INSTANCE = new NoOpDefaultAction();

    NoOpDefaultAction() {
        super(0);
    }

    @Override
    public b.n invoke() {
        invokeNoOp();
        return b.n.Vm;
    }

    public final void invokeNoOp() {
    }
}
