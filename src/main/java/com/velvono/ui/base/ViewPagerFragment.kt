/*
 * Shows a tab strip over a ViewPager whose pages come from a replaceable factory, with the page
 * count and tab titles taken from the fragment's arguments. In onActivityCreated it reads the
 * title list and gives the pager an adapter that asks fragmentFactory for each position. It then
 * links the tab layout to the pager, applies toolbar padding and runs tabLayoutInitializer.
 * Subclasses change this by overriding the open properties before onActivityCreated runs.
 */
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

open class ViewPagerFragment : BaseFragment() {
    companion object ViewPagerFragmentCompanion {

        /**
         * Bundle key under which callers store the ArrayList<String> of tab titles, which is read
         * back in onActivityCreated.
         */
        private var titlesArgKey = "titles"

        fun getTitlesArgKey() = titlesArgKey
    }

    private var mHeaderView: View? = null

    /**
     * Looked up through view!! on every access, so using it before onCreateView or after the view
     * is destroyed throws.
     */
    private val coordinatorTabLayout: CoordinatorTabLayout
        get() = view!!.findViewById(R.id.coordinatortablayout)
    private val viewPager: ViewPager
        get() = view!!.findViewById(R.id.view_pager)

    private var mEnablePullRefresh = true
    open var toolbarPaddingEnabled = true

    open fun applyToolbarPadding() {

        if (toolbarPaddingEnabled) {
            coordinatorTabLayout.setToolbarPadding(_mActivity)
        }
    }

    /**
     * Called by the adapter with the page index; the default ignores the index and gives a
     * CommentFragment for every tab.
     */
    open var fragmentFactory: (Int) -> SupportFragment = { CommentFragment() }

    var fragmentTitles = arrayListOf<String>()
        private set

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        coordinatorTabLayout.addHeaderView(mHeaderView)
        // Missing arguments or a missing key give an empty list and so zero pages; getCount and
        // getPageTitle both read this list, so titles and pages stay in step.
        fragmentTitles = arguments?.getStringArrayList(getTitlesArgKey()) ?: arrayListOf()
        viewPager.offscreenPageLimit = 3
        viewPager.adapter = object : TabPagerAdapter(childFragmentManager) {

            override fun getCount() = fragmentTitles.size


            override fun getItem(position: Int) = fragmentFactory(position)

            override fun getPageTitle(position: Int): CharSequence? {
                return fragmentTitles[position]
            }
        }
        coordinatorTabLayout.setupWithViewPager(viewPager)
        applyToolbarPadding()
        tabLayoutInitializer(coordinatorTabLayout)
    }

    /**
     * Runs last in onActivityCreated; the default binds the layout's toolbar as the main toolbar.
     */
    open var tabLayoutInitializer: (CoordinatorTabLayout) -> Unit = { tabLayout ->
        ToolbarDelegate().bind(tabLayout.mToolbar).initMainToolbar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_viewpager, container, false)
    }

    /**
     * A ready-made value a subclass can assign to tabLayoutInitializer to get a toolbar with a
     * back action bound to this fragment.
     */
    val toolbarInitializer: (CoordinatorTabLayout) -> Unit = {
        tabLayout: CoordinatorTabLayout ->
        ToolbarDelegate().bind(tabLayout.mToolbar).initBackAbleToolbar(this)
    }

    /**
     * Abstract, so it is used only through the anonymous subclass above, which supplies the count,
     * items and titles.
     */
    abstract class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm)

}
