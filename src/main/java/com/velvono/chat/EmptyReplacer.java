package com.velvono.chat;

import b.e_2;

@e_2
final class EmptyReplacer extends b.e.b.k implements b.e.a.b_2<b.j.j, CharSequence> {
    public static final EmptyReplacer INSTANCE = new EmptyReplacer();

    EmptyReplacer() {
        super(1);
    }

    /**
     * Deletes every match; removeWhitespace uses this.
     */
    public final String transform(b.j.j jVar) {
        b.e.b.j.c(jVar, "matchResult");
        return "";
    }

    @Override
    public CharSequence invoke(b.j.j jVar) {
        return transform(jVar);
    }
}
