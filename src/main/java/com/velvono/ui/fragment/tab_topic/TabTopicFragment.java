package com.velvono.ui.fragment.tab_topic;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import b.e.a.b_2;
import b.e.b.g;
import b.e.b.j;
import b.e_2;

import com.velvono.data.Res;
import com.velvono.res.R;
import com.velvono.ui.base.ViewPagerFragment;
import com.velvono.ui.fragment.helper.FragmentNavigator;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

@e_2
public final class TabTopicFragment extends ViewPagerFragment {

    @e_2
    public static final class TabTopicFragmentFactory {
        private TabTopicFragmentFactory() {}

        public TabTopicFragmentFactory(g marker) {
            this();
        }

        /**
         * Stores a single title under the pager's titles key.
         */
        public final TabTopicFragment newInstance() {
            TabTopicFragment tabTopicFragment = new TabTopicFragment();
            Bundle bundle = new Bundle();
            String titlesKey = ViewPagerFragment.companion.getTitlesKey();
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(Res.INSTANCE.str(R.StringIds.title_chat));
            bundle.putStringArrayList(titlesKey, arrayList);
            tabTopicFragment.setArguments(bundle);
            return tabTopicFragment;
        }
    }

    public static final TabTopicFragmentFactory FACTORY = new TabTopicFragmentFactory(null);
    /**
     * Ignores the tab index and always builds a new TopicFragment.
     */
    private b_2<? super Integer, ? extends SupportFragment> fragmentCreator = TabTopicCreator.INSTANCE;
    private FragmentNavigator tabHelper = new FragmentNavigator();

    @Override
    public b_2<Integer, SupportFragment> getFragmentFactory() {
        // This is an unchecked cast from the wildcard type. It holds only while stored creators
        // accept any Integer and return a SupportFragment.
        return (b_2<Integer, SupportFragment>) this.fragmentCreator;
    }

    @Override
    public void setFragmentFactory(b_2<? super Integer, ? extends SupportFragment> fragmentCreator) {
        j.c(fragmentCreator, "<set-?>");
        this.fragmentCreator = fragmentCreator;
    }

    @Override
    public boolean setupTabs() {
        FragmentNavigator fragmentNavigator = this.tabHelper;
        FragmentActivity activity = _mActivity;
        j.b(activity, "_mActivity");
        fragmentNavigator.handleBack(activity);
        return true;
    }
}
