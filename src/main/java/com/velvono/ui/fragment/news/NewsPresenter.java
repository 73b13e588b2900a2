/*
 * Loads one page of roles off the main thread and hands it to the attached view. loadPage runs the
 * base loadPage, then starts BackgroundLoad with Anko doAsync. BackgroundLoad calls the static
 * loader with the current page and searchKey and posts the list to the UI thread through
 * UiCallback, which updates the view and then calls done with true. The loader is read through the
 * companion on every load, so all NewsPresenter instances share it.
 */
package com.velvono.ui.fragment.news;

import com.velvono.data.info.base.IRole;
import com.velvono.mvp.BasePresenter;
import com.velvono.ui.base.RoleContract;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

public final class NewsPresenter extends BasePresenter<RoleContract.RoleView> {
    /**
     * Typed as a Function2 of page and key returning a role list; NewsLoader.INSTANCE is the
     * default.
     */
    private static Function2<? super Integer, ? super String, ? extends ArrayList<IRole>> loader = NewsLoader.INSTANCE;
    public static final NewsPresenterCompanion factory = new NewsPresenterCompanion(null);
    /**
     * Empty until NewsFragment sets it in onActivityCreated, before the first refresh.
     */
    private String searchKey = "";

    public static final class NewsPresenterCompanion {
        private NewsPresenterCompanion() {}

        public NewsPresenterCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public final Function2<Integer, String, ArrayList<IRole>> getLoader() {
            return NewsPresenter.getLoader();
        }
    }

    // Exposes the presenter's view to the loading callbacks.
    public static final RoleContract.RoleView viewOf(NewsPresenter presenter) {
        return presenter.getView();
    }

    public static final Function2 getLoader() {
        return loader;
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
            // done is passed into the UI callback so completion is reported only after the view
            // has been given the roles.
            this.done = done;
        }

        @Override
        public Object invoke(Object asyncContext) {
            invoke((AnkoAsyncContext) asyncContext);
            return Unit.INSTANCE;
        }

        public final void invoke(AnkoAsyncContext<NewsPresenter> asyncContext) {
            Intrinsics.checkParameterIsNotNull(asyncContext, "$receiver");
            // The page and the search key are read here at run time, not when loadPage() was called.
            // The result is cast to ArrayList.
            ArrayList roles = (ArrayList) NewsPresenter.factory.getLoader().invoke(NewsPresenter.this.getPage(), NewsPresenter.this.getSearchKey());
            AsyncKt.uiThread(asyncContext, new UiCallback(roles));
        }

        final class UiCallback extends Lambda implements Function1 {
            private final ArrayList roles;

            UiCallback(ArrayList roles) {
                super(1);
                this.roles = roles;
            }

            public final void onLoaded(NewsPresenter newsPresenter) {
                Intrinsics.checkParameterIsNotNull(newsPresenter, "it");
                RoleContract.RoleView view = NewsPresenter.viewOf(NewsPresenter.this);
                // The view may be gone when the load returns. In that case the roles are dropped,
                // yet done is still called with true.
                if (view != null) {
                    view.updateRoles(roles);
                }
                done.invoke(true);
            }

            @Override
            public Object invoke(Object presenter) {
                // The presenter argument is only null-checked; the view is taken from the
                // enclosing presenter instead.
                onLoaded((NewsPresenter) presenter);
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
