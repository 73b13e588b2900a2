/*
 * Shows a role list of chat topics. onActivityCreated gives the presenter the chat request code as
 * its app id and the chat title as its app key. It then registers the TOPIC layout, holder factory
 * and click handler with the base class's factory, and only after that calls startRefresh.
 */
package com.velvono.ui.fragment.tab_topic;

import android.os.Bundle;

import com.velvono.data.RequestCode;
import com.velvono.data.Res;
import com.velvono.data.info.base.IRole;
import com.velvono.magnet.link.R;
import com.velvono.ui.base.RoleContract;
import com.velvono.ui.base.RoleFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TopicFragment extends RoleFragment implements RoleContract.RoleView {

    public static final class TopicFragmentFactory {
        private TopicFragmentFactory() {}

        public TopicFragmentFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final TopicFragment newInstance() {
            TopicFragment topicFragment = new TopicFragment();
            // An empty Bundle, so the fragment takes no arguments but getArguments() is not null.
            topicFragment.setArguments(new Bundle());
            return topicFragment;
        }
    }

    public static final TopicFragmentFactory FACTORY = new TopicFragmentFactory(null);
    private TopicListPresenter presenter = new TopicListPresenter();

    @Override
    public com.velvono.mvp.Presenter getPresenter() {
        return getTopicPresenter();
    }

    public TopicListPresenter getTopicPresenter() {
        return this.presenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTopicPresenter().setAppId(RequestCode.INSTANCE.getTOPIC_CHAT());
        getTopicPresenter().setAppKey(Res.INSTANCE.str(R.string.title_chat));
        // All three registrations use IRole.TYPE.TOPIC, tying rows of that type to item_topic,
        // TopicHolderFactory and TopicClickHandler.
        getMFactory().registerLayout(IRole.TYPE.TOPIC, R.layout.item_topic);
        getMFactory().registerHolder(IRole.TYPE.TOPIC, TopicHolderFactory.INSTANCE);
        getMFactory().registerClick(IRole.TYPE.TOPIC, TopicClickHandler.INSTANCE);
        startRefresh();
    }
}
