/*
 * Base MVP presenter that holds the attached view and a page counter. refresh sets the page to 0
 * and loadMore raises it by one before calling loadPage, so from page 0 loadMore loads page 1. The
 * base loadPage only logs the class name and current page and never calls done.
 */
package com.velvono.mvp;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.common.util.Logger;
import com.velvono.ui.base.PagedLoader;

public class BasePresenter<V extends MvpView> implements Presenter<V>, PagedLoader {
   private V view;
   private int page;

   @Override
   public void attachView(V mvpView) {
      this.view = mvpView;
   }

   @Override
   public void refresh(Function1<? super Boolean, Unit> done) {
      this.setPage(0);
      this.loadPage(done);
   }

   @Override
   public void loadMore(Function1<? super Boolean, Unit> done) {
      this.setPage(this.getPage() + 1);
      this.loadPage(done);
   }

   @Override
   public void detachView() {
      // getView returns null from here until the next attachView.
      this.view = null;
   }

   public void setPage(int value) {
      this.page = value;
   }

   protected final V getView() {
      return this.view;
   }

   public int getPage() {
      return this.page;
   }

   public void loadPage(Function1<? super Boolean, Unit> done) {
      StringBuilder builder = (new StringBuilder()).append(this.getClass().getSimpleName());
      int current = this.getPage();
      String message = builder.append(" presenter load  " + current).toString();
      Logger.log(message);
   }
}
