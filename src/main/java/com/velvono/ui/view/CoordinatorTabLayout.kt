package com.velvono.ui.view

import android.app.Activity
import android.content.Context
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * The head of a pager screen, built here: toolbar (mToolbar), an optional header view, then the
 * tabs of the pager given to setupWithViewPager. A layout declares it empty.
 */
class CoordinatorTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val mToolbar = ToolbarHint(context)
    private val mHeader = FrameLayout(context)
    private val mTabLayout = TabLayout(context)

    init {
        orientation = VERTICAL
        addView(mToolbar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(mHeader, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(mTabLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * A null view adds nothing.
     */
    fun addHeaderView(view: View?) {
        view?.let { mHeader.addView(it) }
    }

    /**
     * One tab per pager page, titled by the adapter's page titles.
     */
    fun setupWithViewPager(viewPager: ViewPager) {
        mTabLayout.setupWithViewPager(viewPager)
    }

    /**
     * Moves the toolbar below the status bar, which the app's activities draw under.
     */
    fun setToolbarPadding(activity: Activity) {
        mToolbar.setPadding(0, SystemView.getStatusBarHeight(activity), 0, 0)
    }

    object SystemView {
        /**
         * 0 without a context or when the system has no such dimension.
         */
        @JvmStatic
        fun getStatusBarHeight(context: Context?): Int {
            if (context == null) return 0
            val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        }
    }
}
