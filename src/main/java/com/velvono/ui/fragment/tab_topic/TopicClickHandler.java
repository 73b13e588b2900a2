package com.velvono.ui.fragment.tab_topic;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.velvono.data.info.CommentInfo;
import com.velvono.data.info.base.IRole;
import com.velvono.ui.fragment.comment.CommentFragment;
import com.velvono.ui.fragment.helper.FragmentStarter;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Opens the comment screen for a clicked topic.
 */
final class TopicClickHandler extends Lambda implements Function3 {
    public static final TopicClickHandler INSTANCE = new TopicClickHandler();

    TopicClickHandler() {
        super(3);
    }

    @Override
    public Object invoke(Object o, Object o1, Object o2) {
        invoke((IRole) o, (Context) o1, ((Number) o2).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(IRole iRole, Context context, int i) {
        Intrinsics.checkParameterIsNotNull(iRole, "role");
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Every role routed here must be a CommentInfo, or the cast throws. The fragment is
        // started through FragmentStarter, not through the given context.
        FragmentStarter.start((SupportFragment) CommentFragment.FACTORY.newInstance(((CommentInfo) iRole).getTopicKey(), ((CommentInfo) iRole).getTopicTitle()));
    }
}
