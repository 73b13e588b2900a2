/*
 * Replacement function for Regex.replace that wraps each match in an HTML font tag with a fixed
 * color; TextCleaner.highlightNumbers uses it for numbers.
 */
package com.velvono.chat;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.MatchResult;

final class HighlightReplacer extends Lambda<CharSequence> implements Function1<MatchResult, CharSequence> {
    public static final HighlightReplacer INSTANCE = new HighlightReplacer();

    HighlightReplacer() {
        super(1);
    }

    /**
     * Example: the match 15% becomes <font color="#1f688a">15%</font>.
     */
    public final String transform(MatchResult matchResult) {
        Intrinsics.checkParameterIsNotNull(matchResult, "matchResult");
        return "<font color=\"#1f688a\">" + matchResult.getValue() + "</font>";
    }

    @Override
    public CharSequence invoke(MatchResult matchResult) {
        return transform(matchResult);
    }
}
