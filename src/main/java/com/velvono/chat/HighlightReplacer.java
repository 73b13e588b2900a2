package com.velvono.chat;

import b.e_2;

@e_2
final class HighlightReplacer extends b.e.b.k implements b.e.a.b_2<b.j.j, CharSequence> {
    public static final HighlightReplacer INSTANCE = new HighlightReplacer();

    HighlightReplacer() {
        super(1);
    }

    /**
     * The colour is fixed here, unlike in wrapWithColor; the matched text is kept unchanged inside
     * the tag.
     */
    public final String transform(b.j.j jVar) {
        b.e.b.j.c(jVar, "matchResult");
        return "<font color=\"#1f688a\">" + jVar.getValue() + "</font>";
    }

    @Override
    public CharSequence invoke(b.j.j jVar) {
        return transform(jVar);
    }
}
