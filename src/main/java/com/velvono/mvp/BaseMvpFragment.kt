/*
 * Ties a presenter to this fragment's lifecycle: onCreate attaches the fragment as the presenter's
 * view and onDestroy detaches it. Messages for the view appear as long toasts built from the
 * activity's base context.
 */
package com.velvono.mvp

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import com.velvono.ui.base.BaseFragment

abstract class BaseMvpFragment<in V : MvpView, out T : Presenter<in V>> : BaseFragment(), MvpView {
    abstract val presenter: T

    // null once the fragment has left its activity
    override fun getContext(): Context? =
        activity?.baseContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subclass must itself implement V, because this cast is unchecked.
        presenter.attachView(this as V)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun showMessage(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
