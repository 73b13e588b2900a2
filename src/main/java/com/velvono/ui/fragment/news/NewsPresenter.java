package com.velvono.ui.fragment.news;

import b.e.a.b_2;
import b.e.a.c_2;
import b.e.b.g;
import b.e.b.j;
import b.e.b.k;
import b.e_2;
import b.n;

import com.velvono.data.info.base.IRole;
import com.velvono.mvp.BasePresenter;
import com.velvono.ui.base.RoleContract;

import java.util.ArrayList;

import org.a.a.e;
import org.a.a.f;

/**
 * Loads pages of roles for a search key through the shared loader and pushes them to the attached
 * view.
 */
@e_2
public final class NewsPresenter extends BasePresenter<RoleContract.RoleView> {
    /**
     * Static, so every NewsPresenter shares it. It defaults to NewsLoader, which queries
     * ToutiaoSpider.
     */
    private static c_2<? super Integer, ? super String, ? extends ArrayList<IRole>> loader = NewsLoader.INSTANCE;
    public static final NewsPresenterCompanion factory = new NewsPresenterCompanion(null);
    private String searchKey = "";

    @e_2
    public static final class NewsPresenterCompanion {
        private NewsPresenterCompanion() {}

        public NewsPresenterCompanion(g marker) {
            this();
        }

        public final c_2<Integer, String, ArrayList<IRole>> getLoader() {
            return NewsPresenter.getLoader();
        }
    }

    // Exposes the presenter's view to the loading callbacks.
    public static final RoleContract.RoleView viewOf(NewsPresenter presenter) {
        return presenter.getView();
    }

    /**
     * Raw type. Callers rely on the loader taking an Integer and a String and returning an
     * ArrayList of IRole.
     */
    public static final c_2 getLoader() {
        return loader;
    }

    @Override
    public void load(b_2<? super Boolean, n> done) {
        j.c(done, "done");
        super.load(done);
        f.a(this, null, new BackgroundLoad(done), 1, null);
    }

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

        public final void invoke(e<NewsPresenter> asyncContext) {
            j.c(asyncContext, "$receiver");
            // The page and the search key are read here at run time, not when load() was called.
            // The result is cast to ArrayList.
            ArrayList users = (ArrayList) NewsPresenter.factory.getLoader().invoke(NewsPresenter.this.getPage(), NewsPresenter.this.getSearchKey());
            f.a(asyncContext, new UiCallback(users));
        }

        final class UiCallback extends k implements b_2 {
            private final ArrayList users;

            UiCallback(ArrayList users) {
                super(1);
                this.users = users;
            }

            /**
             * With no view the results are dropped, but done still gets true in every case.
             */
            public final void onLoaded(NewsPresenter newsPresenter) {
                j.c(newsPresenter, "it");
                RoleContract.RoleView view2 = NewsPresenter.viewOf(NewsPresenter.this);
                if (view2 != null) {
                    view2.updateRoles(users);
                }
                done.invoke(true);
            }

            @Override
            public Object invoke(Object o) {
                onLoaded((NewsPresenter) o);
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
