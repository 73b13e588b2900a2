package com.velvono.ui.view

import android.content.Context
import android.util.AttributeSet
import com.andview.refreshview.XRefreshView

/**
 * The lists' pull-to-refresh and load-more view.
 */
class SWRefreshView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : XRefreshView(context, attrs) {

    /**
     * Turns the pull-down gesture on or off; startRefresh still works.
     */
    fun setPullRefreshEnabled(enable: Boolean) {
        setPullRefreshEnable(enable)
    }
}
