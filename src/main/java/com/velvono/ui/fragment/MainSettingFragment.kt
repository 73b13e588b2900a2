/*
 * Builds a three-page pager screen on ViewPagerFragment by supplying a page factory, a toolbar
 * setup and tab titles. newInstance stores a reply flag and the three titles in the arguments,
 * under the key from getTitlesArgKey. The base class builds the pages through fragmentFactory,
 * which maps a page index to a new fragment. tabLayoutInitializer attaches a back-enabled toolbar
 * to the tab layout's toolbar.
 */
package com.velvono.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvono.magnet.link.R
import com.velvono.data.Res
import com.velvono.data.changyan.LoginAPI
import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.fragment.comment.CommentReceiveFragment
import com.velvono.ui.fragment.comment.CommentSendFragment
import com.velvono.ui.view.CoordinatorTabLayout
import com.velvono.ui.view.ToolbarDelegate
import me.yokeyword.fragmentation.SupportFragment

/**
 * A pager with three tabs. Each title's index in the getTitlesArgKey() list must match the position
 * SettingTabFactory builds for it.
 */
class MainSettingFragment : ViewPagerFragment() {

    private object SettingTabFactory:(Int) -> SupportFragment {
        override fun invoke(position: Int): SupportFragment {return createTab(position)}

        fun createTab():SupportFragment {
            return CommentSendFragment()
        }

        /**
         * Index 0 builds the settings page, 1 builds received comments and 2 builds sent comments.
         * Any other index, such as 5, falls back to the no-argument overload and yields a
         * CommentSendFragment.
         */
        fun createTab(position : Int):SupportFragment {
            when(position) {
                0 -> return SettingFragment()
                1 -> return CommentReceiveFragment()
                2 -> return CommentSendFragment()
                else -> return createTab()
            }

        }
    }

    override var fragmentFactory: (Int) -> SupportFragment = SettingTabFactory
    /**
     * this here is the MainSettingFragment, which initBackAbleToolbar is given.
     */
    override var tabLayoutInitializer: (CoordinatorTabLayout) -> Unit =  { tabLayout ->
        val delegate = ToolbarDelegate()
        val toolbar = tabLayout.mToolbar
        delegate.bind(toolbar).initBackAbleToolbar(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The view from the base class is passed through prepareView before it is returned.
        return prepareView(super.onCreateView(inflater, container, savedInstanceState))
    }

    companion object {
        private var argHasReplyKey = "arg_has_reply"
        fun newInstance(hasReplyMessage : Boolean = false):MainSettingFragment {
            val bundle = Bundle()
            bundle.putBoolean(argHasReplyKey, hasReplyMessage)
            // When the flag is false the prefix is empty, so the title begins with a single space.
            val emoji = when (hasReplyMessage) {
                true -> LoginAPI.decodeContent("[emoji:d83ddd25]")
                false -> ""
            }
            // The title order must match the factory order: settings, then received replies, then
            // sent comments.
            bundle.putStringArrayList(ViewPagerFragment.getTitlesArgKey(), arrayListOf(Res.str(R.string.title_setting),"$emoji ${Res.str(R.string.title_comment_reply)}",Res.str(R.string.title_comment_send)))
            val fragment = MainSettingFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
