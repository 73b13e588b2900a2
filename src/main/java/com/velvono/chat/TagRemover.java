package com.velvono.chat;

import b.e_2;

@e_2
final class TagRemover extends b.e.b.k implements b.e.a.b_2<b.j.j, CharSequence> {
    public static final TagRemover INSTANCE = new TagRemover();

    TagRemover() {
        super(1);
    }

    /**
     * Deletes each matched tag; stripTags uses this.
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
