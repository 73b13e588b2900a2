/*
 * Shows the comment list for one publish key and sends the list's create action to the right
 * editor. newInstance packs the key and an optional game into the arguments. onActivityCreated
 * copies them into the presenter, derives readerKey, registers the comment row type and starts the
 * first load. openPublishEditor then opens the editor directly, or first opens a game picker whose
 * choice comes back through mPickHandler. Every editor opened from here gets refreshHandler, so a
 * message sent to it reloads this list.
 */
package com.velvono.ui.fragment.publish

import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.velvono.magnet.link.R
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.PublishItemInfo
import com.velvono.data.info.PublishListItemHolder
import com.velvono.data.info.QueryReader
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.mvp.Presenter
import com.velvono.ui.base.RoleContract
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.fragment.comment.ReplyFragment
import com.velvono.ui.fragment.game.GameListFragment
import com.velvono.ui.fragment.helper.FragmentStarter
import java.io.Serializable

class PublishListFragment : RoleFragment<RoleContract.RoleView, PublishListPresenter>(), RoleContract.RoleView {

    companion object {
        private val publishKeyArg = "arg_publish_key"
        private val publishInfoArg = "arg_publish_info"

        /**
         * The cast to Serializable is checked at runtime, so info must be Serializable. When info
         * is null the info argument is left out and the fragment later reads null.
         */
        fun newInstance(publishKey: String, info: BaseGameInfo?): PublishListFragment {
            val fragment = PublishListFragment()
            val bundle = Bundle()
            bundle.putString(getKeyArgName(), publishKey)
            if (info != null) {
                bundle.putSerializable(getInfoArgName(), info as Serializable)
            }
            fragment.arguments = bundle
            return fragment
        }

        fun getKeyArgName() = publishKeyArg
        fun getInfoArgName() = publishInfoArg
    }

    /**
     * Any message delivered here triggers startRefresh, whatever its what or data. The handler is
     * given to each PublishFragment opened from this list.
     */
    private val refreshHandler = object : Handler() {

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            startRefresh()
        }
    }

    fun getRefreshHandler() = refreshHandler

    override val presenter = PublishListPresenter()

    fun getListPresenter() = presenter

    private var readerKey: String = ""

    /**
     * A known game wins over readerKey. With no game and a blank readerKey, the editor opens
     * through startWithPop. Otherwise a picker for the reader opens, and nothing opens if
     * QueryReader has no reader for that key.
     */
    fun openPublishEditor() {
        if (gameInfo != null) {
            FragmentStarter.start(PublishFragment.newInstance(presenter.getPublishKey(), getRefreshHandler(), gameInfo!!))
        } else if (readerKey.isNullOrBlank()) {
            FragmentStarter.startWithPop(PublishFragment.newInstance(presenter.getPublishKey(), getRefreshHandler()))
        } else {
            val reader = QueryReader.getReader(readerKey)
            if (reader != null) {
                FragmentStarter.start(GameListFragment.newInstance(reader, mPickHandler))
            }
        }
    }

    private var gameInfo: BaseGameInfo? = null

    /**
     * Expects the picked game as a BaseGameInfo under GameListFragment.pickKey. The non-null cast
     * throws if that entry is absent, and a null message is ignored. The editor then opens for
     * that game.
     */
    private val mPickHandler = object : Handler() {

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)

            if (msg != null) {
                var data = msg.data
                val info = data.getSerializable(GameListFragment.pickKey) as BaseGameInfo
                FragmentStarter.start(PublishFragment.newInstance(presenter.getPublishKey(), getRefreshHandler(), info))
            }
        }
    }

    /**
     * Comment rows use item_comment_rich and PublishListItemHolder. Tapping a row opens
     * ReplyFragment for the tapped CommentInfo.
     */
    fun registerItemTypes() {
        mFactory.registerClick(IRole.TYPE.COMMENT, { role, context, position ->
            FragmentStarter.start(ReplyFragment.factory.create(role as CommentInfo))
        })
        mFactory.registerLayout(IRole.TYPE.COMMENT, R.layout.item_comment_rich)
        mFactory.registerHolder(IRole.TYPE.COMMENT, {
            PublishListItemHolder(it) as AbsViewHolder<IRole>
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A missing key argument becomes "". Without a game argument, gameKey is not set and keeps
        // the presenter's initial "".
        presenter.setPublishKey(arguments?.getString(getKeyArgName()) ?: "")
        gameInfo = (arguments?.getSerializable(getInfoArgName()) as BaseGameInfo?)
        if (gameInfo != null) {
            presenter.setGameKey(gameInfo?.key ?: "")
        }
        // Must run after setPublishKey, because it looks up PublishItemInfo by the key just stored
        // in the presenter.
        readerKey = PublishItemInfo.newInstance(presenter.getPublishKey()).mSelectGameItemReaderKey

        registerItemTypes()

        setOnCreateClick {
            openPublishEditor()
        }

        startRefresh()
    }
}
