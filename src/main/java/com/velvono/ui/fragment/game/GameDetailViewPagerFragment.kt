/*
 * Shows one game as tabbed pages. newInstance stores the game and a title list: the game name
 * always, a create tab when a reader name resolves non-blank, and a video tab for INFO_VIDEO.
 * pageFactory maps each position back to a fragment by comparing its stored title with those same
 * resource strings. Position 0 is the GameDetailFragment. Without a stored game, every position
 * yields a generic game-search news list.
 */
package com.velvono.ui.fragment.game

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvono.data.GlobeSetting
import com.velvono.data.Res
import com.velvono.data.info.BaseGameInfo
import com.velvono.magnet.link.R
import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.fragment.news.NewsFragment
import com.velvono.ui.fragment.publish.PublishListFragment
import com.velvono.ui.fragment.publish.ReaderNameResolver
import com.velvono.ui.view.CoordinatorTabLayout
import me.yokeyword.fragmentation.SupportFragment

class GameDetailViewPagerFragment : ViewPagerFragment() {

    companion object {

        /**
         * Holds the same string as GameDetailFragment.argKey. That is why pageFactory can read the
         * game back using the other class's key.
         */
        val argKey = "arg_game_info"

        enum class PageType {
            INFO,
            INFO_VIDEO
        }

        fun newInstance(
                gameInfo: BaseGameInfo,
                type: PageType = PageType.INFO_VIDEO) : GameDetailViewPagerFragment {

            val args = Bundle()
            args.putSerializable(argKey, gameInfo)

            val titlesKey = ViewPagerFragment.getTitlesArgKey()
            val titles = ArrayList<String>()
            titles.add(gameInfo.name)

            val readerName = ReaderNameResolver.INSTANCE.resolveReaderName(gameInfo)
            if (!readerName.isBlank()) {
                titles.add(Res.str(R.string.main_tab_create))
            }

            // For example, INFO_VIDEO with a blank reader name gives the titles [name, video], so
            // there are two pages.
            if (type == PageType.INFO_VIDEO) {
                titles.add(Res.str(R.string.title_video))
            }

            args.putStringArrayList(titlesKey, titles)

            val fragment = GameDetailViewPagerFragment()
            fragment.arguments = args

            return fragment
        }

    }


    /**
     * Pages after the first are chosen by title text, not by index. A title matching neither
     * string falls through to the same name search used for the video tab. For example, with
     * titles [name, create, video], position 1 becomes a PublishListFragment built from the
     * resolved reader name and the game.
     */
    private var pageFactory:(position: Int)->SupportFragment = {position->
        var gameInfo:BaseGameInfo? = null
        arguments?.let {
            if (it.getSerializable(GameDetailFragment.argKey) != null) {
                gameInfo = it.getSerializable(GameDetailFragment.argKey) as BaseGameInfo

            }
        }

        if (gameInfo == null) {
            NewsFragment.FACTORY.createWithSearch(GlobeSetting.gameSearchKey)
        } else {
            if (position == 0) {
                GameDetailFragment.newInstance(gameInfo as BaseGameInfo)
            } else {
                val tab = fragmentTitles[position]
                if (tab == Res.str(R.string.title_video)) {
                    NewsFragment.FACTORY.createWithSearch(GlobeSetting.gameSearchKey + " " + gameInfo!!.name)
                } else if (tab == Res.str(R.string.main_tab_create)) {
                    PublishListFragment.newInstance(
                            ReaderNameResolver.INSTANCE.resolveReaderName(gameInfo!!
                            ), gameInfo!!
                    )
                } else {
                    NewsFragment.FACTORY.createWithSearch(GlobeSetting.gameSearchKey + " " + gameInfo!!.name)
                }
            }
        }
    }
    /**
     * Assigning a new factory replaces pageFactory, and the title-based mapping above then no
     * longer applies.
     */
    override var fragmentFactory: (position: Int) -> SupportFragment
        get() = pageFactory
        set(value) {
            pageFactory = value
        }

    /**
     * Starts as the base class's toolbarInitializer and can be replaced through
     * tabLayoutInitializer.
     */
    private var tabConfigurator : (CoordinatorTabLayout)->Unit = toolbarInitializer
    override var tabLayoutInitializer: (CoordinatorTabLayout) -> Unit
        get() = tabConfigurator
        set(value) {
            tabConfigurator = value
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The base view is passed through prepareView before it is returned.
        return prepareView(super.onCreateView(inflater, container, savedInstanceState))
    }


}
