/*
 * Presenter contract: attachView binds a view, detachView releases it.
 */
package com.velvono.mvp;

public interface Presenter<V extends MvpView> {
   void attachView(V view);

   void detachView();
}
