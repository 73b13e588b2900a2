/*
 * Shows a grid of games read from a Reader, with a search box and filter rows that narrow the
 * list, and on a tap either opens the game's detail pager or, in pick mode, sends the chosen game
 * back. newInstance puts the Reader in the arguments and stores the pick handler in the companion
 * object, so all instances share one handler. onCreate registers the game row layout, holder and
 * click actions and passes the Reader to the presenter. onActivityCreated starts the refresh and
 * wires the search button. A search or a filter tap sets the presenter's filter, clears the
 * adapter and reloads.
 */
package com.velvono.ui.fragment.game

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import com.velvono.magnet.link.R
import com.velvono.data.Res
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.Reader
import com.velvono.data.info.adapter.holder.BaseGameItemHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.mvp.Presenter
import com.velvono.ui.base.RoleContract
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.fragment.helper.FragmentStarter

class GameListFragment : RoleFragment<RoleContract.RoleView, GameListPresenter>(), RoleContract.RoleView {
    /**
     * Game items set layoutSpanSize 2 and the block title 8 against this count of 8.
     */
    override fun getSpanCount(): Int = mSpanCount

    override fun isShowAd(): Boolean = allowPaging

    override val presenter: GameListPresenter get() = listPresenter

    private var allowPaging = true
    private var mSpanCount = 8

    private val listPresenter = GameListPresenter()

    fun getListPresenter(): GameListPresenter {
        return listPresenter
    }

    override fun updateCommentCount() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        startRefresh()
        mSendMsgUtil.bindExpandView(null)
        mSendMsgUtil.bindSendButton(mSend, Res.str(R.string.btn_search))
        mSendMsgUtil.clearOnHide = false
        mSendMsgUtil.setSearchMode()

        mSendMsgUtil.setEditHint(Res.str(R.string.hint_searh_pinyin))
        // Typed text replaces the filter directly, so search and the filter rows share one field;
        // the adapter is cleared first so reloaded rows do not sit beside the old ones.
        mSendMsgUtil.mClickSend = { text, _ ->
            listPresenter.filter = text
            clearAdapter()
            listPresenter.reloadItems()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFactory.registerLayout(IRole.TYPE.GAME_ITEM, R.layout.item_game)
        mFactory.registerHolder(IRole.TYPE.GAME_ITEM, GameItemHolderFactory)
        mFactory.registerClick(IRole.TYPE.GAME_ITEM) { item, _, _ ->
            val handler = mPickHandler
            // Pick mode: the game is sent to the waiting handler and the fragment is popped
            // instead of opening details.
            if (handler != null) {
                handler?.let {
                    val msg = Message()
                    val data = Bundle()
                    // The receiver must read the game back under pickKey.
                    data.putSerializable(pickKey, item as BaseGameInfo)
                    msg.data = data
                    it.sendMessage(msg)
                }
                // Cleared so the handler gets only one pick, and a later tap opens details.
                mPickHandler = null
                pop()
                return@registerClick
            }
            FragmentStarter.start(GameDetailViewPagerFragment.newInstance(item as BaseGameInfo))
        }
        // Without arguments mReader stays null, and loadPage then loads nothing.
        if (null != arguments) {
            // The argument under readerKey must be a Reader, or the cast throws.
            val reader = arguments!!.getSerializable(readerKey) as Reader
            listPresenter.mReader = reader
        }

        // Each new fragment starts from the all-items filter, whatever was searched before.
        listPresenter.filter = Res.str(R.string.filter_all)

        mFactory.registerClick(IRole.TYPE.FILTER) { item, _, _ ->
            listPresenter.filter = item.name
            clearAdapter()
            listPresenter.reloadItems()
        }
    }

    /**
     * Builds the view holder for each GAME_ITEM row.
     */
    private object GameItemHolderFactory : (View) -> AbsViewHolder<IRole> {
        override fun invoke(view: View): AbsViewHolder<IRole> {
            return BaseGameItemHolder(view) as AbsViewHolder<IRole>
        }
    }

    companion object {
        private val readerKey = "arg_reader"
        val pickKey = "arg_pick"
        fun newInstance(reader: Reader, handler: Handler?): GameListFragment {
            // Set before the fragment exists; a later newInstance call replaces it, including with
            // null.
            mPickHandler = handler
            val fragment = GameListFragment()
            val args = Bundle()
            args.putSerializable(readerKey, reader)
            fragment.arguments = args
            return fragment
        }

        var mPickHandler: Handler? = null
    }

}
