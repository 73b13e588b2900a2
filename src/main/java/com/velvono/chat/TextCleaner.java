package com.velvono.chat;

import b.e_2;

import com.velvono.data.Res;

@e_2
public final class TextCleaner {
    public static TextCleaner instance;

    static {
        new TextCleaner();
    }

    private TextCleaner() {
        instance = this;
    }

    public final String highlightNumbers(String str) {
        b.e.b.j.c(str, "content");
        // Wraps signed numbers, decimals and percentages in a coloured font tag; for example
        // "+12.5%" is highlighted as one run.
        return new b.j.l("\\+*\\d+\\.*\\d*%*").a((CharSequence) str, (b.e.a.b_2<b.j.j, ? extends CharSequence>) HighlightReplacer.INSTANCE);
    }

    public final String stripTags(String str) {
        b.e.b.j.c(str, "content");
        // Removes everything from a < to the next >; a lone < with no closing > stays.
        return new b.j.l("<[^>]*>").a((CharSequence) str, (b.e.a.b_2<b.j.j, ? extends CharSequence>) TagRemover.INSTANCE);
    }

    public final String removeWhitespace(String str) {
        b.e.b.j.c(str, "content");
        // Removes all whitespace, including spaces between words: "ab cd" becomes "abcd".
        return new b.j.l("\\s*|\t|\r|\n").a((CharSequence) str, (b.e.a.b_2<b.j.j, ? extends CharSequence>) EmptyReplacer.INSTANCE);
    }

    public final String trimText(String str) {
        b.e.b.j.c(str, "content");
        // Removes leading and trailing whitespace only.
        return new b.j.l("(^\\s*)|(\\s*$)").a((CharSequence) str, (b.e.a.b_2<b.j.j, ? extends CharSequence>) TrimReplacer.INSTANCE);
    }

    public final String unescapeHtml(String str) {
        b.e.b.j.c(str, "html");
        // Replacements run in order, with &amp; decoded after &lt;, so "&amp;lt;" becomes "&lt;"
        // rather than "<". Empty input returns an empty string.
        return str.length() > 0
                ? b.j.o.a(b.j.o.a(b.j.o.a(b.j.o.a(b.j.o.a(b.j.o.a(b.j.o.a(b.j.o.a(b.j.o.a(b.j.o.a(str, "&lt;", "<",
                false, 4, null), "&gt;", ">", false, 4, null), "&amp;", "&", false, 4, null), "&quot;", "\"", false, 4,
                null), "&copy;", "©", false, 4, null), "&reg;", "®", false, 4, null), "&times;", "×",
                false, 4, null), "&divide;", "÷", false, 4, null), "&#x3D;", "=", false, 4, null), "&nbsp;", " ",
                false, 4, null) : "";
    }

    public final String wrapWithColor(String str, int i) {
        b.e.b.j.c(str, "content");
        // The colour comes from Res.colorHtml; the content is inserted as it is.
        return "<font color=\"" + Res.INSTANCE.colorHtml(i) + "\">" + str + "</font>";
    }
}
