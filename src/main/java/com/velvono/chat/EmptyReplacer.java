/*
 * Replacement function for Regex.replace that turns every match into an empty string, so the
 * matched text is deleted; TextCleaner.removeWhitespace uses it.
 */
package com.velvono.chat;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.MatchResult;

final class EmptyReplacer extends Lambda<CharSequence> implements Function1<MatchResult, CharSequence> {
    public static final EmptyReplacer INSTANCE = new EmptyReplacer();

    EmptyReplacer() {
        super(1);
    }

    public final String transform(MatchResult matchResult) {
        Intrinsics.checkParameterIsNotNull(matchResult, "matchResult");
        return "";
    }

    /**
     * Regex.replace calls this once for each match; it only forwards to transform.
     */
    @Override
    public CharSequence invoke(MatchResult matchResult) {
        return transform(matchResult);
    }
}
