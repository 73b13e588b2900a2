/*
 * Hosts a tabbed pager for one news topic, and each tab is created with the topic title. Position
 * 0 is a search-backed news list, 1 is a comment list and every other position is a hot-comment
 * list. The title is read from the first page title of the pager adapter, so building a tab needs
 * the fragment's view to exist already.
 */
package com.velvono.ui.fragment.news

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvono.magnet.link.R
import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.fragment.comment.CommentFragment
import com.velvono.ui.fragment.comment.CommentHotFragment
import com.velvono.ui.view.CoordinatorTabLayout
import com.velvono.ui.view.ToolbarDelegate
import me.yokeyword.fragmentation.SupportFragment

class NewsViewPagerFragment : ViewPagerFragment() {

    override var fragmentFactory: (Int) -> SupportFragment = {
        when (it) {
            0 -> NewsFragment.FACTORY.createWithSearch(title)
            1 -> CommentFragment.newInstance(
                title,
                title
            )
            else -> CommentHotFragment.newInstance(title, title)
        }
    }

    override var tabLayoutInitializer: (CoordinatorTabLayout) -> Unit = {
        ToolbarDelegate().bind(it.mToolbar).initBackAbleToolbar(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return prepareView(super.onCreateView(inflater, container, savedInstanceState))
    }

    val title: String
        get() {
            // view!! throws when read before onCreateView or after the view is gone. A missing
            // pager, adapter or page title yields an empty string.
            return view!!.findViewById<ViewPager>(R.id.view_pager)
                ?.adapter
                ?.getPageTitle(0)?.toString() ?: ""
        }

    companion object NewsViewPagerCompanion {}
}
