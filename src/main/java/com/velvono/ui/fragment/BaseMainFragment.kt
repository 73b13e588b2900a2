/*
 * Hosts a three-tab bottom navigation bar and swaps the tab content fragments inside
 * fl_tab_container. onCreate reads the last tab position from the arguments into mPos, and
 * onCreateView inflates the layout and wires the bar. onActivityCreated then starts the bar at
 * mPos and fires the selection path by hand so the first page loads. Each selection writes its
 * position back into the arguments, so a recreated fragment returns to that tab. selectTab reuses
 * a fragment found by class and only builds one through a factory object when none exists.
 */
package com.velvono.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.velvono.magnet.link.R
import com.velvono.data.Res
import com.velvono.ui.base.BaseFragment
import com.velvono.ui.fragment.comment.CommentFragment
import com.velvono.ui.fragment.helper.FragmentStarter
import com.velvono.ui.fragment.news.NewsFragment
import com.velvono.ui.fragment.tab_topic.TabTopicFragment
import me.yokeyword.fragmentation.SupportFragment

open class BaseMainFragment : BaseFragment() {

    /**
     * This stays null until initBottomBar runs, and every later use is a null-safe call, so a
     * layout without the bar just skips those steps.
     */
    private var bottomBar: BottomNavigationBar? = null
    private var mPos: Int = 0

    private val mTabSelectedListener = object: BottomNavigationBar.OnTabSelectedListener {
        override fun onTabReselected(position: Int) {
        }

        override fun onTabSelected(position: Int) {
            // Nothing is stored when arguments is null, so such a fragment reopens on tab 0.
            arguments?.putInt(argPosKey, position)
            selectTab(position)
        }

        override fun onTabUnselected(position: Int) {
        }

    }

    open fun initBottomBar(view: View) : View {
        bottomBar = view.findViewById<BottomNavigationBar>(R.id.bottom_navigation_bar)
        // The order of addItem calls sets the positions 0, 1 and 2 that selectTab maps, so this
        // item at index 0 opens NewsFragment.
        bottomBar?.addItem(BottomNavigationItem(Res.drawable(R.drawable.main_tab_discover), R.string.main_tab_video))
        bottomBar?.addItem(BottomNavigationItem(Res.drawable(R.drawable.main_tab_home), R.string.main_tab_home))
        bottomBar?.addItem(BottomNavigationItem(Res.drawable(R.drawable.mantab_social), R.string.main_tab_social))

        // The listener is set before onActivityCreated calls initialise, so it is already in place
        // when the bar is first set up.
        bottomBar?.setTabSelectedListener(this.mTabSelectedListener)
        return view
    }

    /**
     * Reuses a fragment already attached and shows it while hiding the others. The create lambda
     * runs only when none is found, and its result becomes a root fragment in fl_tab_container,
     * shown while the others are hidden.
     */
    fun showOrAddFragment(fragment: SupportFragment?, create: ()  -> SupportFragment) {
        showHideFragment(fragment ?: create().also { loadMultipleRootFragment(R.id.fl_tab_container, 0, it) })
    }

    /**
     * Positions outside 0..2 match no branch and leave the container unchanged.
     */
    open fun selectTab(position: Int) {
        when(position) {
            0 -> {
                val factory = {NewsTabFactory.createNewsFragment()}
                showOrAddFragment(findFragment(NewsFragment::class.java), factory)
            }

            1 -> {
                val factory = {CommentTabFactory.createCommentFragment()}
                showOrAddFragment(findFragment(CommentFragment::class.java), factory)
            }
            2 -> {
                val factory = {TopicTabFactory.createTopicFragment()}
                showOrAddFragment(findFragment(TabTopicFragment::class.java), factory)
            }
        }
    }

    /**
     * These objects also implement the function type, but selectTab wraps the named create methods
     * in lambdas, and invoke forwards to the same method.
     */
    private object NewsTabFactory : (() ->  NewsFragment) {
        override fun invoke():  NewsFragment {return createNewsFragment()}

        fun createNewsFragment() :  NewsFragment {
            // Every news tab is created with the same fixed search term.
            return NewsFragment.FACTORY.createWithSearch("美丽")
        }
    }

    private object CommentTabFactory : (() ->  CommentFragment) {
        override fun invoke():  CommentFragment {return createCommentFragment()}

        fun createCommentFragment() :  CommentFragment {
            return CommentFragment.newInstance("test1")
        }
    }

    private object TopicTabFactory : (() ->  TabTopicFragment) {
        override fun invoke():  TabTopicFragment {return createTopicFragment()}

        fun createTopicFragment() :  TabTopicFragment {
            return TabTopicFragment.FACTORY.newInstance()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        bottomBar?.setFirstSelectedPosition(mPos)?.initialise()
        // The listener is called directly with mPos, which loads that tab's content and writes
        // mPos back into the arguments.
        mTabSelectedListener.onTabSelected(mPos)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bundle.getInt returns 0 when the key is missing, so a fresh bundle also starts on tab 0.
        mPos = if(arguments != null) arguments?.getInt(argPosKey) ?: 0 else 0
        FragmentStarter.start(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return initBottomBar(inflater.inflate(R.layout.fragment_main, container, false))
    }

    companion object {
        /**
         * The same key is used to read the position in onCreate and to write it in onTabSelected.
         */
        var argPosKey = "arg_pos"
    }
}
