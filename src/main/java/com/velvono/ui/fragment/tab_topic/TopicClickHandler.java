/*
 * Click action for TOPIC rows, registered by TopicFragment: it opens a CommentFragment for the
 * clicked topic's key and title. The Object overload casts the role and context and unboxes the
 * position before calling the typed invoke, which ignores the position.
 */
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

final class TopicClickHandler extends Lambda implements Function3 {
    public static final TopicClickHandler INSTANCE = new TopicClickHandler();

    TopicClickHandler() {
        super(3);
    }

    @Override
    public Object invoke(Object role, Object context, Object position) {
        invoke((IRole) role, (Context) context, ((Number) position).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(IRole role, Context context, int position) {
        Intrinsics.checkParameterIsNotNull(role, "role");
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Every role routed here must be a CommentInfo, or the cast throws. The fragment is
        // started through FragmentStarter, not through the given context.
        CommentInfo topic = (CommentInfo) role;
        // A new comment screen is built for each click from the topic's key and title.
        FragmentStarter.start(CommentFragment.FACTORY.newInstance(topic.getTopicKey(), topic.getTopicTitle()));
    }
}
