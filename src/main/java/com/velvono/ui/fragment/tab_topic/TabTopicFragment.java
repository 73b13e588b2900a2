/*
 * A pager fragment with a single tab titled by the chat title string. newInstance stores that
 * one-title list under the base class's titles key. Pages come from fragmentCreator, which by
 * default makes a new TopicFragment for each index, and back presses go to FragmentNavigator.
 */
package com.velvono.ui.fragment.tab_topic;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velvono.data.Res;
import com.velvono.magnet.link.R;
import com.velvono.ui.base.ViewPagerFragment;
import com.velvono.ui.fragment.helper.FragmentNavigator;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import me.yokeyword.fragmentation.SupportFragment;

public final class TabTopicFragment extends ViewPagerFragment {

    public static final class TabTopicFragmentFactory {
        private TabTopicFragmentFactory() {}

        public TabTopicFragmentFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final TabTopicFragment newInstance() {
            TabTopicFragment tabTopicFragment = new TabTopicFragment();
            Bundle bundle = new Bundle();
            String titlesKey = ViewPagerFragment.ViewPagerFragmentCompanion.getTitlesArgKey();
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(Res.INSTANCE.str(R.string.title_chat));
            bundle.putStringArrayList(titlesKey, arrayList);
            tabTopicFragment.setArguments(bundle);
            return tabTopicFragment;
        }
    }

    public static final TabTopicFragmentFactory FACTORY = new TabTopicFragmentFactory(null);
    /**
     * Can be replaced through setFragmentFactory; the getter casts the wildcard-typed value back
     * to the exact type the override declares.
     */
    private Function1<? super Integer, ? extends SupportFragment> fragmentCreator = TabTopicCreator.INSTANCE;
    /**
     * One navigator per fragment, used only for back handling.
     */
    private FragmentNavigator tabHelper = new FragmentNavigator();

    @Override
    public Function1<Integer, SupportFragment> getFragmentFactory() {
        return (Function1<Integer, SupportFragment>) this.fragmentCreator;
    }

    @Override
    public void setFragmentFactory(Function1<? super Integer, ? extends SupportFragment> fragmentCreator) {
        Intrinsics.checkParameterIsNotNull(fragmentCreator, "<set-?>");
        this.fragmentCreator = fragmentCreator;
    }

    @Override
    public boolean onBackPressed2() {
        FragmentActivity activity = _mActivity;
        // Throws if _mActivity is null at this point, before handleBack is reached.
        Intrinsics.checkExpressionValueIsNotNull(activity, "_mActivity");
        this.tabHelper.handleBack(activity);
        // true is returned whatever handleBack does, so every back press is reported as handled
        // here.
        return true;
    }
}
