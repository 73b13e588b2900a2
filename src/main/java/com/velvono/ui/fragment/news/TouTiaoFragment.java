/*
 * Shows a role list for a search key, with its presenter built in as an inner class.
 * onActivityCreated reads the key from the arguments under "arg_search", falling back to "", sets
 * it on TouTiaoPresenter and calls startRefresh. TouTiaoPresenter.loadPage runs the base loadPage,
 * then loads the current page from ToutiaoSpider on a background thread. It posts the list to the
 * UI thread, where the attached view gets updateRoles and done gets true. TouTiaoFragmentFactory
 * only exposes the argument key and builds no fragment.
 */
package com.velvono.ui.fragment.news;

import android.os.Bundle;

import com.velvono.data.spider.ToutiaoSpider;
import com.velvono.mvp.BasePresenter;
import com.velvono.ui.base.RoleContract;
import com.velvono.ui.base.RoleFragment;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

public final class TouTiaoFragment extends RoleFragment implements RoleContract.RoleView {

    /**
     * Not static, so each presenter keeps a reference to its fragment; the fragment makes exactly
     * one, in its presenter field.
     */
    public final class TouTiaoPresenter extends BasePresenter<RoleContract.RoleView> {
        /**
         * Empty until onActivityCreated copies the argument value in.
         */
        private String searchKey = "";

        // Exposes the presenter's view to the loading callbacks.
        public final RoleContract.RoleView viewOf(TouTiaoPresenter presenter) {
            return presenter.getView();
        }

        @Override
        public void loadPage(Function1<? super Boolean, Unit> done) {
            Intrinsics.checkParameterIsNotNull(done, "done");
            super.loadPage(done);
            AsyncKt.doAsync(this, null, new BackgroundLoad(done));
        }

        final class BackgroundLoad extends Lambda implements Function1 {
            private final Function1<? super Boolean, Unit> done;

            BackgroundLoad(Function1<? super Boolean, Unit> done) {
                super(1);
                // Kept so the UI-thread callback can report completion after the roles reach the
                // view.
                this.done = done;
            }

            @Override
            public Object invoke(Object asyncContext) {
                invoke((AnkoAsyncContext) asyncContext);
                return Unit.INSTANCE;
            }

            public final void invoke(AnkoAsyncContext<TouTiaoPresenter> asyncContext) {
                Intrinsics.checkParameterIsNotNull(asyncContext, "$receiver");
                // The page and the search key are read when this runs, not when loadPage was called. A
                // new spider is built for every load.
                ArrayList roles = new ToutiaoSpider().load(TouTiaoPresenter.this.getPage(), TouTiaoPresenter.this.getSearchKey());
                AsyncKt.uiThread(asyncContext, new UiCallback(roles));
            }

            final class UiCallback extends Lambda implements Function1 {
                private final ArrayList roles;

                UiCallback(ArrayList roles) {
                    super(1);
                    this.roles = roles;
                }

                public final void onLoaded(TouTiaoPresenter touTiaoPresenter) {
                    Intrinsics.checkParameterIsNotNull(touTiaoPresenter, "it");
                    // If the view is detached when the load ends, the roles are dropped, but done
                    // is still called with true.
                    RoleContract.RoleView view = TouTiaoPresenter.this.viewOf(TouTiaoPresenter.this);
                    if (view != null) {
                        view.updateRoles(roles);
                    }
                    done.invoke(true);
                }

                @Override
                public Object invoke(Object presenter) {
                    // The presenter argument is only null-checked; the view is taken from the
                    // enclosing presenter instead.
                    onLoaded((TouTiaoPresenter) presenter);
                    return Unit.INSTANCE;
                }
            }
        }

        public final String getSearchKey() {
            return this.searchKey;
        }

        public final void setSearchKey(String searchKey) {
            Intrinsics.checkParameterIsNotNull(searchKey, "<set-?>");
            this.searchKey = searchKey;
        }
    }

    public static final class TouTiaoFragmentFactory {
        private TouTiaoFragmentFactory() {}

        public TouTiaoFragmentFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Static entry to the private getArgKey; onActivityCreated reads the argument through it.
         */
        public static final String argKeyOf(TouTiaoFragmentFactory factory) {
            return factory.getArgKey();
        }

        private final String getArgKey() {
            return TouTiaoFragment.getSearchArgKey();
        }
    }

    /**
     * Holds the same value as NewsFragment's key but is a separate field, so changing one does not
     * change the other.
     */
    private static String searchArgKey = "arg_search";
    public static final TouTiaoFragmentFactory FACTORY = new TouTiaoFragmentFactory(null);
    private TouTiaoPresenter presenter = new TouTiaoPresenter();

    public static final String getSearchArgKey() {
        return searchArgKey;
    }

    @Override
    public com.velvono.mvp.Presenter getPresenter() {
        return getTouTiaoPresenter();
    }

    public TouTiaoPresenter getTouTiaoPresenter() {
        return this.presenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        String searchKey;
        // A null Bundle or a missing entry both give "". For example, a fragment added without
        // arguments loads with an empty key.
        if (arguments == null || (searchKey = arguments.getString(TouTiaoFragmentFactory.argKeyOf(FACTORY))) == null) {
            searchKey = "";
        }
        getTouTiaoPresenter().setSearchKey(searchKey);
        startRefresh();
    }
}
