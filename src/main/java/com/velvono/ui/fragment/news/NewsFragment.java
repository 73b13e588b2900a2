/*
 * Shows a list of roles for a search key passed in the fragment's arguments.
 * NewsFragmentFactory.createWithSearch stores the key in a Bundle under "arg_search", and
 * onActivityCreated reads it back through the same factory accessor. It then sets the key on the
 * fragment's own NewsPresenter and calls startRefresh, so the key is in place before the refresh
 * starts.
 */
package com.velvono.ui.fragment.news;

import android.os.Bundle;

import com.velvono.ui.base.RoleContract;
import com.velvono.ui.base.RoleFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NewsFragment extends RoleFragment implements RoleContract.RoleView {

    public static final class NewsFragmentFactory {
        private NewsFragmentFactory() {}

        public NewsFragmentFactory(DefaultConstructorMarker marker) {
            this();
        }

        public static final String searchKeyOf(NewsFragmentFactory factory) {
            return factory.getSearchKey();
        }

        private final String getSearchKey() {
            return NewsFragment.getSearchArgKey();
        }

        public final NewsFragment createWithSearch(String search) {
            Intrinsics.checkParameterIsNotNull(search, "search");
            Bundle bundle = new Bundle();
            bundle.putString(NewsFragment.FACTORY.getSearchKey(), search);
            NewsFragment fragment = new NewsFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Both createWithSearch and onActivityCreated get the key from here, so the writer and the
     * reader of the argument agree.
     */
    private static String searchArgKey = "arg_search";
    public static final NewsFragmentFactory FACTORY = new NewsFragmentFactory(null);
    private NewsPresenter presenter = new NewsPresenter();

    public static final String getSearchArgKey() {
        return searchArgKey;
    }

    @Override
    public com.velvono.mvp.Presenter getPresenter() {
        return getNewsPresenter();
    }

    public NewsPresenter getNewsPresenter() {
        return this.presenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        String searchKey;
        // A null Bundle and a missing entry both fall back to "". For example, a fragment made
        // with plain new NewsFragment() runs with an empty search key.
        if (arguments == null || (searchKey = arguments.getString(NewsFragmentFactory.searchKeyOf(FACTORY))) == null) {
            searchKey = "";
        }
        getNewsPresenter().setSearchKey(searchKey);
        startRefresh();
    }
}
