package com.velvono.ui.fragment.news;

import android.os.Bundle;

import b.e.a.b_2;
import b.e.b.g;
import b.e.b.j;
import b.e.b.k;
import b.e_2;
import b.n;

import com.velvono.data.spider.ToutiaoSpider;
import com.velvono.mvp.BasePresenter;
import com.velvono.ui.base.RoleContract;
import com.velvono.ui.base.RoleFragment;

import java.util.ArrayList;

import org.a.a.e;
import org.a.a.f;

/**
 * Same flow as NewsFragment, but its presenter always queries ToutiaoSpider directly instead of
 * going through a swappable loader.
 */
@e_2
public final class TouTiaoFragment extends RoleFragment implements RoleContract.RoleView {

    /**
     * This is an inner, non-static class, so each presenter belongs to the fragment instance that
     * created it.
     */
    @e_2
    public final class TouTiaoPresenter extends BasePresenter<RoleContract.RoleView> {
        private String searchKey = "";

        // Exposes the presenter's view to the loading callbacks.
        public static final RoleContract.RoleView viewOf(TouTiaoPresenter presenter) {
            return presenter.getView();
        }

        @Override
        public void load(b_2<? super Boolean, n> done) {
            j.c(done, "done");
            super.load(done);
            f.a(this, null, new BackgroundLoad(done), 1, null);
        }

        /**
         * Carries the done callback through the load.
         */
        final class BackgroundLoad extends k implements b_2 {
            private final b_2<? super Boolean, n> done;

            BackgroundLoad(b_2<? super Boolean, n> done) {
                super(1);
                this.done = done;
            }

            @Override
            public Object invoke(Object o) {
                invoke((e) o);
                return n.Vm;
            }

            public final void invoke(e<TouTiaoPresenter> asyncContext) {
                j.c(asyncContext, "$receiver");
                // The page and the search key are read when this runs, not when load was called. A
                // new spider is built for every load.
                ArrayList users = new ToutiaoSpider().load(TouTiaoPresenter.this.getPage(), TouTiaoPresenter.this.getSearchKey());
                f.a(asyncContext, new UiCallback(users));
            }

            final class UiCallback extends k implements b_2 {
                private final ArrayList users;

                UiCallback(ArrayList users) {
                    super(1);
                    this.users = users;
                }

                /**
                 * If the view is gone the list is dropped, but done still receives true, so every
                 * finished load reports success.
                 */
                public final void onLoaded(TouTiaoPresenter touTiaoPresenter) {
                    j.c(touTiaoPresenter, "it");
                    RoleContract.RoleView view2 = TouTiaoPresenter.viewOf(TouTiaoPresenter.this);
                    if (view2 != null) {
                        view2.updateRoles(users);
                    }
                    done.invoke(true);
                }

                @Override
                public Object invoke(Object o) {
                    onLoaded((TouTiaoPresenter) o);
                    return n.Vm;
                }
            }
        }

        public final String getSearchKey() {
            return this.searchKey;
        }

        public final void setSearchKey(String str) {
            j.c(str, "<set-?>");
            this.searchKey = str;
        }
    }

    @e_2
    public static final class TouTiaoFragmentFactory {
        private TouTiaoFragmentFactory() {}

        public TouTiaoFragmentFactory(g marker) {
            this();
        }

        public static final String argKeyOf(TouTiaoFragmentFactory factory) {
            return factory.getArgKey();
        }

        private final String getArgKey() {
            return TouTiaoFragment.getSearchArgKey();
        }
    }

    /**
     * This is a separate field from NewsFragment's, though both hold "arg_search", so changing one
     * leaves the other as it is.
     */
    private static String searchArgKey = "arg_search";
    public static final TouTiaoFragmentFactory FACTORY = new TouTiaoFragmentFactory(null);
    private TouTiaoPresenter presenter = new TouTiaoPresenter();

    public static final String getSearchArgKey() {
        return searchArgKey;
    }

    @Override
    public com.velvono.mvp.Presenter createPresenter() {
        return getTouTiaoPresenter();
    }

    public TouTiaoPresenter getTouTiaoPresenter() {
        return this.presenter;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        TouTiaoPresenter touTiaoPresenter = getTouTiaoPresenter();
        Bundle arguments = getArguments();
        String searchKey;
        // Missing arguments or a missing key give an empty search key. It is set before
        // startRefresh so the first load uses it.
        if (arguments == null || (searchKey = arguments.getString(TouTiaoFragmentFactory.argKeyOf(FACTORY))) == null) {
            searchKey = "";
        }
        touTiaoPresenter.setSearchKey(searchKey);
        startRefresh();
    }
}
