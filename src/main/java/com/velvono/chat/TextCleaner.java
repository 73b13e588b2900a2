package com.velvono.chat;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import com.velvono.data.Res;

public final class TextCleaner {
    public static TextCleaner instance;

    static {
        new TextCleaner();
    }

    private TextCleaner() {
        instance = this;
    }

    public final String highlightNumbers(String str) {
        Intrinsics.checkParameterIsNotNull(str, "content");
        // Wraps signed numbers, decimals and percentages in a coloured font tag; for example
        // "+12.5%" is highlighted as one run.
        return new Regex("\\+*\\d+\\.*\\d*%*").replace((CharSequence) str, (Function1<MatchResult, ? extends CharSequence>) HighlightReplacer.INSTANCE);
    }

    public final String stripTags(String str) {
        Intrinsics.checkParameterIsNotNull(str, "content");
        // Removes everything from a < to the next >; a lone < with no closing > stays.
        return new Regex("<[^>]*>").replace((CharSequence) str, (Function1<MatchResult, ? extends CharSequence>) TagRemover.INSTANCE);
    }

    public final String removeWhitespace(String str) {
        Intrinsics.checkParameterIsNotNull(str, "content");
        // Removes all whitespace, including spaces between words: "ab cd" becomes "abcd".
        return new Regex("\\s*|\t|\r|\n").replace((CharSequence) str, (Function1<MatchResult, ? extends CharSequence>) EmptyReplacer.INSTANCE);
    }

    public final String trimText(String str) {
        Intrinsics.checkParameterIsNotNull(str, "content");
        // Removes leading and trailing whitespace only.
        return new Regex("(^\\s*)|(\\s*$)").replace((CharSequence) str, (Function1<MatchResult, ? extends CharSequence>) TrimReplacer.INSTANCE);
    }

    public final String unescapeHtml(String str) {
        Intrinsics.checkParameterIsNotNull(str, "html");
        // Replacements run in order, with &amp; decoded after &lt;, so "&amp;lt;" becomes "&lt;"
        // rather than "<". Empty input returns an empty string.
        return str.length() > 0
                ? StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(str, "&lt;", "<",
                false), "&gt;", ">", false), "&amp;", "&", false), "&quot;", "\"", false), "&copy;", "©", false), "&reg;", "®", false), "&times;", "×",
                false), "&divide;", "÷", false), "&#x3D;", "=", false), "&nbsp;", " ",
                false) : "";
    }

    public final String wrapWithColor(String str, int i) {
        Intrinsics.checkParameterIsNotNull(str, "content");
        // The colour comes from Res.colorHtml; the content is inserted as it is.
        return "<font color=\"" + Res.INSTANCE.colorHtml(i) + "\">" + str + "</font>";
    }
}
