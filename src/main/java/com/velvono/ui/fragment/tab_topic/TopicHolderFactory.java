package com.velvono.ui.fragment.tab_topic;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.velvono.data.info.adapter.holder.TopicViewHolder;
import com.velvono.data.info.base.AbsViewHolder;
import com.velvono.data.info.base.IRole;

/**
 * Builds a TopicViewHolder for each TOPIC item view. The cast widens it to AbsViewHolder of IRole
 * for registerHolder.
 */
final class TopicHolderFactory extends Lambda<AbsViewHolder<IRole>> implements Function1<View, AbsViewHolder<IRole>> {
    public static final TopicHolderFactory INSTANCE = new TopicHolderFactory();

    TopicHolderFactory() {
        super(1);
    }

    @Override
    public final AbsViewHolder<IRole> invoke(View view) {
        Intrinsics.checkParameterIsNotNull(view, "it");
        return (AbsViewHolder) new TopicViewHolder(view);
    }
}
