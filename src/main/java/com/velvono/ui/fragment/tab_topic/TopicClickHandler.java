package com.velvono.ui.fragment.tab_topic;

import android.content.Context;

import b.e.a.d_2;
import b.e.b.j;
import b.e.b.k;
import b.e_2;
import b.n;

import com.velvono.data.info.CommentInfo;
import com.velvono.data.info.base.IRole;
import com.velvono.ui.fragment.comment.CommentFragment;
import com.velvono.ui.fragment.helper.FragmentStarter;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Opens the comment screen for a clicked topic.
 */
@e_2
final class TopicClickHandler extends k implements d_2 {
    public static final TopicClickHandler INSTANCE = new TopicClickHandler();

    TopicClickHandler() {
        super(3);
    }

    @Override
    public Object invoke(Object o, Object o1, Object o2) {
        invoke((IRole) o, (Context) o1, ((Number) o2).intValue());
        return n.Vm;
    }

    public final void invoke(IRole iRole, Context context, int i) {
        j.c(iRole, "role");
        j.c(context, "context");
        // Every role routed here must be a CommentInfo, or the cast throws. The fragment is
        // started through FragmentStarter.instance, not through the given context.
        FragmentStarter.instance.startFragment((SupportFragment) CommentFragment.FACTORY.newInstance((CommentInfo) iRole));
    }
}
