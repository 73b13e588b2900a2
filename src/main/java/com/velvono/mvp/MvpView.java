/*
 * View side of the MVP pair: shows a message and exposes its Context.
 */
package com.velvono.mvp;

import android.content.Context;

public interface MvpView {
   void showMessage(String message);

   Context getContext();
}
