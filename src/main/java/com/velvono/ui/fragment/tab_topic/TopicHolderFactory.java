package com.velvono.ui.fragment.tab_topic;

import android.view.View;

import b.e.a.b_2;
import b.e.b.j;
import b.e.b.k;
import b.e_2;

import com.velvono.data.info.adapter.holder.TopicViewHolder;
import com.velvono.data.info.base.AbsViewHolder;
import com.velvono.data.info.base.IRole;

/**
 * Builds a TopicViewHolder for each TOPIC item view. The cast widens it to AbsViewHolder of IRole
 * for registHolder.
 */
@e_2
final class TopicHolderFactory extends k implements b_2<View, AbsViewHolder<IRole>> {
    public static final TopicHolderFactory INSTANCE = new TopicHolderFactory();

    TopicHolderFactory() {
        super(1);
    }

    @Override
    public final AbsViewHolder<IRole> invoke(View view) {
        j.c(view, "it");
        return (AbsViewHolder) new TopicViewHolder(view);
    }
}
