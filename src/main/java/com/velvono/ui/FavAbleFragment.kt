/*
 * Hosts a topic's comment pages, with a video above them when the topic is a video, all built from
 * the ParserInfo stored in the arguments. newInstance stores the ParserInfo, two tab titles and a
 * topic key in the arguments. onViewCreated reads the ParserInfo back, sets video mode from its
 * type and calls bindParser. bindParser loads a ViewPagerFragment only when none exists yet, and
 * sets the pager's page factory on every call.
 */
package com.velvono.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvono.magnet.link.R
import com.velvono.data.Res
import com.velvono.data.info.FavoriteMgr
import com.velvono.data.info.ParserInfo
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.BaseFragment
import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.diamon.DiamondFragment
import com.velvono.ui.fragment.comment.CommentFragment
import com.velvono.ui.fragment.comment.CommentHotFragment
import com.velvono.ui.fragment.news.WebViewFragment
import com.velvono.ui.view.CoordinatorTabLayout
import com.velvono.ui.view.ToolbarDelegate

class FavAbleFragment : BaseFragment() {


    /**
     * Set in onViewCreated before bindParser runs; it decides both whether the video container is
     * used and what page 0 shows.
     */
    private var isVideo: Boolean = false


    fun isVideoMode() = isVideo


    fun bindParser(parserInfo: ParserInfo) {
        // When a pager is already present, the whole setup block is skipped and only the page
        // factory below is replaced.
        var fragment = findFragment(ViewPagerFragment::class.java)

        if (fragment == null) {
            // Video mode shows the video container, loads a DiamondFragment into it and turns off
            // the pager's toolbar padding.
            fragment = if (isVideo) {
                view?.findViewById<View>(R.id.fl_video_container)?.visibility = View.VISIBLE
                loadRootFragment(R.id.fl_video_container, DiamondFragment.newInstance(parserInfo), false, false)
                ViewPagerFragment().apply { toolbarPaddingEnabled = false }
            } else {
                ViewPagerFragment()
            }

            // Sharing this fragment's arguments passes the title list stored under the pager's
            // titles key on to the pager.
            fragment.arguments = arguments

            loadRootFragment(R.id.fl_container, fragment)

            // The initializer dereferences view with !!, so it must only run while this fragment's
            // view exists; the right toolbar icon starts as the current favorite state.
            fragment.tabLayoutInitializer = {
                val delegate = ToolbarDelegate()
                view!!.findViewById<CoordinatorTabLayout>(R.id.coordinatortablayout).mToolbar.let { toolbar ->
                    delegate.bind(toolbar).initBackAbleToolbar(this, FavoriteMgr.getFavoritedDrawableID(parserInfo))
                    // After toggling, the drawable id is read again so the right icon shows the
                    // new favorite state.
                    delegate.onClickRight = {
                        FavoriteMgr.onClickFav(parserInfo)
                        delegate.mBar?.mRight?.init(FavoriteMgr.getFavoritedDrawableID(parserInfo))
                    }
                }
            }

        }

        fragment.fragmentFactory = { position ->
            when (position) {
                // Position 0 pairs with the first stored title (newest comments) and every other
                // position with the hot comments, matching the two titles from newInstance.
                0 -> {
                    when {
                        // 视频模式
                        isVideoMode() -> {
                            CommentFragment.newInstance(parserInfo.topicKey, parserInfo.topicName, parserInfo.topicUrl)
                        }
                        // 资讯模式
                        else -> {
                            // Falls back to an empty string when no topic key was stored.
                            val url = arguments?.getString(WebViewFragment.ARG_TOPIC_KEY) ?: ""
                            WebViewFragment.newInstance(parserInfo, url)
                        }
                    }
                }
                else -> CommentHotFragment.newInstance(parserInfo.topicKey, parserInfo.topicName, parserInfo.topicUrl)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return prepareView(inflater.inflate(R.layout.activity_fav_able, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 最重要一步，数据来源
        val parserInfo = arguments?.getSerializable(getArgParserKey()) as ParserInfo
        if (parserInfo != null) {
            // Video mode follows only the parser's type; any other type gives the web page layout.
            isVideo = parserInfo.type == IRole.TYPE.VIDEO
            bindParser(parserInfo)
        }
    }

    companion object {
        /**
         * The same key is used to write the ParserInfo in newInstance and to read it in
         * onViewCreated.
         */
        private var parserArgKey = "arg_parser"

        /**
         * topicKey defaults to empty and is only used as the web page address for page 0 outside
         * video mode.
         */
        fun newInstance(parserInfo: ParserInfo, topicKey: String = ""): FavAbleFragment {
            return FavAbleFragment().apply {
                arguments = Bundle().also { bundle ->
                    bundle.putSerializable(getArgParserKey(), parserInfo)
                    bundle.putStringArrayList(
                            ViewPagerFragment.getTitlesArgKey(),
                            arrayListOf(Res.str(R.string.comment_new), Res.str(R.string.comment_hot))
                    )
                    bundle.putString(WebViewFragment.ARG_TOPIC_KEY, topicKey)
                }
            }
        }

        fun getArgParserKey(): String {
            return parserArgKey
        }


    }
}
