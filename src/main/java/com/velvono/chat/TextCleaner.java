/*
 * String helpers for displaying text: each method runs one regex, or a chain of literal
 * replacements, over its input and returns a new string, using this package's replacer functions
 * for the regex cases. They share no state and can be called in any order.
 */
package com.velvono.chat;

import kotlin.jvm.internal.Intrinsics;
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

    public final String highlightNumbers(String content) {
        Intrinsics.checkParameterIsNotNull(content, "content");
        // Example: "up +12.5% today" keeps "up " and " today" and wraps "+12.5%" in the highlight
        // tag.
        return new Regex("\\+*\\d+\\.*\\d*%*").replace(content, HighlightReplacer.INSTANCE);
    }

    public final String stripTags(String content) {
        Intrinsics.checkParameterIsNotNull(content, "content");
        // Example: "<b>hi</b>" becomes "hi"; a lone "<" with no closing ">" is left as it is.
        return new Regex("<[^>]*>").replace(content, TagRemover.INSTANCE);
    }

    public final String removeWhitespace(String content) {
        Intrinsics.checkParameterIsNotNull(content, "content");
        // The \s* alternative also matches empty spans, which are replaced by nothing, so the net
        // effect is to delete all whitespace: "a b\n" becomes "ab".
        return new Regex("\\s*|\t|\r|\n").replace(content, EmptyReplacer.INSTANCE);
    }

    public final String trimText(String content) {
        Intrinsics.checkParameterIsNotNull(content, "content");
        // Only leading and trailing runs are removed: "  a b  " becomes "a b".
        return new Regex("(^\\s*)|(\\s*$)").replace(content, TrimReplacer.INSTANCE);
    }

    public final String unescapeHtml(String html) {
        Intrinsics.checkParameterIsNotNull(html, "html");
        // Replacements run in order, with &amp; decoded after &lt;, so "&amp;lt;" becomes "&lt;"
        // rather than "<". Empty input returns an empty string.
        return html.length() > 0
                ? StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(html, "&lt;", "<",
                false), "&gt;", ">", false), "&amp;", "&", false), "&quot;", "\"", false), "&copy;", "©", false), "&reg;", "®", false), "&times;", "×",
                false), "&divide;", "÷", false), "&#x3D;", "=", false), "&nbsp;", " ",
                false) : "";
    }

    public final String wrapWithColor(String content, int color) {
        Intrinsics.checkParameterIsNotNull(content, "content");
        // The color text comes from Res.INSTANCE.colorHtml; content is inserted without escaping.
        return "<font color=\"" + Res.INSTANCE.colorHtml(color) + "\">" + content + "</font>";
    }
}
