package com.velvono.ui.base

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvono.magnet.link.R
import com.velvono.ui.fragment.comment.CommentFragment
import com.velvono.ui.view.CoordinatorTabLayout
import com.velvono.ui.view.ToolbarDelegate
import me.yokeyword.fragmentation.SupportFragment

/**
 * Subclasses change pages and toolbar by overriding fragmentFactory and tabLayoutInitializer
 * before onActivityCreated runs.
 */
open class ViewPagerFragment : BaseFragment() {
    companion object ViewPagerFragmentCompanion {

        private var titlesArgKey = "titles"

        fun getTitlesArgKey() = titlesArgKey
    }

    private var mHeaderView: View? = null

    private val coordinatortablayout: CoordinatorTabLayout
        get() = view!!.findViewById(R.id.coordinatortablayout)
    private val view_pager: ViewPager
        get() = view!!.findViewById(R.id.view_pager)

    private var mEnablePullRefresh = true
    open var toolbarPaddingEnabled = true

    open fun applyToolbarPadding() {

        if (toolbarPaddingEnabled) {
            coordinatortablayout.setToolbarPadding(_mActivity)
        }
    }

    open var fragmentFactory: (Int) -> SupportFragment = { CommentFragment() }

    var getFragmentTitles = arrayListOf<String>()
        private set

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        coordinatortablayout.addHeaderView(mHeaderView)
        // Missing or absent titles give an empty list, so the pager shows no pages. The list size
        // sets the page count.
        getFragmentTitles = arguments?.getStringArrayList(getTitlesArgKey()) ?: arrayListOf()
        // Keeps up to three pages on each side of the current one alive instead of rebuilding
        // them.
        view_pager.offscreenPageLimit = 3
        view_pager.adapter = object : TabPagerAdapter(childFragmentManager) {

            override fun getCount() = getFragmentTitles.size


            // The adapter calls this only for positions it has no fragment for yet. The default
            // returns a CommentFragment for every position.
            override fun getItem(position: Int) = fragmentFactory(position)

            override fun getPageTitle(position: Int): CharSequence? {
                return getFragmentTitles[position]
            }
        }
        coordinatortablayout.setupWithViewPager(view_pager)
        applyToolbarPadding()
        // Runs after setupWithViewPager, so the tabs and toolbar already exist when it is called.
        tabLayoutInitializer(coordinatortablayout)
    }

    open var tabLayoutInitializer: (CoordinatorTabLayout) -> Unit = { tablayout ->
        ToolbarDelegate().bind(tablayout.mToolbar).initMainToolbar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_viewpager, container, false)
    }

    /**
     * Back-navigation version of the initializer. A subclass can assign it to
     * tabLayoutInitializer.
     */
    val toolbarInitializer: (CoordinatorTabLayout) -> Unit = {
        tablayout: CoordinatorTabLayout ->
        ToolbarDelegate().bind(tablayout.mToolbar).initBackAbleToolbar(this)
    }

    abstract class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm)

}
