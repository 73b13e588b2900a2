/*
 * Replacement function for Regex.replace that turns every match into an empty string;
 * TextCleaner.stripTags uses it to delete HTML tags.
 */
package com.velvono.chat;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.MatchResult;

final class TagRemover extends Lambda<CharSequence> implements Function1<MatchResult, CharSequence> {
    public static final TagRemover INSTANCE = new TagRemover();

    TagRemover() {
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
