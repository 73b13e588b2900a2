/*
 * Builds a game detail screen as a grid list of roles and attaches a comment thread to it. On
 * activity creation it registers a layout and holder for three item types and a click for one of
 * them. It then assembles, off the main thread, the parent-game tiles, the title, the detail row,
 * optional skill and picture blocks and a hot-comment header, and hands them to showRoles.
 * Separately, loadComments resolves a topic key in the background and sets it on the
 * CommentListPresenter before calling startRefresh. The grid is 36 spans wide, and each item's
 * layoutSpanSize is set against that width.
 */
package com.velvono.ui.fragment.game

import android.os.Bundle
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.velvono.chat.JsonHelper
import com.velvono.data.Res
import com.velvono.data.info.BaseGameChildInfo
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.BlockTitleInfo
import com.velvono.data.info.JsonInfo
import com.velvono.data.info.QueryReader
import com.velvono.data.info.adapter.holder.BaseGameDetailHolder
import com.velvono.data.info.adapter.holder.BaseGameParentHolder
import com.velvono.data.info.adapter.holder.BigImageHolder
import com.velvono.data.info.adapter.holder.RoleHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.mvp.Presenter
import com.velvono.magnet.link.R
import com.velvono.ui.base.RoleContract
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.fragment.comment.CommentListPresenter
import com.velvono.ui.fragment.helper.FragmentStarter
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class GameDetailFragment : RoleFragment<RoleContract.RoleView, CommentListPresenter>(), RoleContract.RoleView {


    /**
     * Thirty-six spans let parent tiles take 36 / 6 = 6 spans each, so six fit in a row, while
     * titles, the detail row and skill rows take the full width.
     */
    override fun getSpanCount(): Int = 36

    override fun isShowAd(): Boolean = true

    companion object {

        val argKey = "arg_game_info"

        fun newInstance(gameInfo: BaseGameInfo): GameDetailFragment {
            val args = Bundle()
            args.putSerializable(argKey, gameInfo)
            val fragment = GameDetailFragment()
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Returns the very instance held in commentPresenter, so the topic fields that loadComments
     * sets are on the presenter that the base class sees.
     */
    override val presenter: CommentListPresenter get() = commentPresenter

    val commentPresenter = CommentListPresenter()


    override fun clearAdapter() {
        mAdapter.removeAllComment()
    }

    /**
     * Appends a full-width title and then the items built by init, but only when the array under
     * key is present and non-empty. Otherwise list is left untouched and init is never invoked.
     */
    fun addBlock(
            title:String, json: JSONObject, list:ArrayList<IRole>, key:String, init:(JSONArray)->ArrayList<IRole>) {
        val jsonArray = JsonHelper.instance.getArraySafe(json, key)
        if (jsonArray != null && jsonArray.size > 0) {
            list.add(BlockTitleInfo.newInstance(title, getSpanCount()))

            list.addAll(init.invoke(jsonArray))
        }
    }

    fun parseParentItems(json: JSONObject): ArrayList<IRole> {
        // Each entry is a string key passed to QueryReader.query to load that parent's JSON.
        val parentKeys = JsonHelper.instance.getArraySafe(json, "parent")

        val list = ArrayList<IRole>()
        for (i in 0 until parentKeys.size) {
            val item = BaseGameChildInfo()
            item.mJSONObject = QueryReader.query(parentKeys.getString(i))
            item.layoutSpanSize = getSpanCount() / 6
            item.type = IRole.TYPE.GAME_ITEM_PARENT

            list.add(item)
        }

        // The header goes in at index 0 only after at least one tile exists, so a game with no
        // parents gets no parent section at all.
        if (list.size > 0) {
            list.add(0, BlockTitleInfo.newInstance(Res.str(R.string.game_parent), getSpanCount()))
        }
        return list
    }

    /**
     * Mutates info so that it renders as the full-width GAME_DETAIL row. The order is: name title,
     * detail row, skill block, picture block, then a hot-comment title that is added even when no
     * skills, images or comments exist.
     */
    fun buildDetailItems(info: BaseGameInfo): ArrayList<IRole> {
        val gameTitle = JsonHelper.instance.getStringOrEmpty(info.mJSONObject, "name")

        info.type = IRole.TYPE.GAME_DETAIL
        info.layoutSpanSize = getSpanCount()

        val list = ArrayList<IRole>()

        list.add(BlockTitleInfo.newInstance(gameTitle, getSpanCount()))
        list.add(info)

        val titleSkill = Res.str(R.string.title_skill)
        addBlock(titleSkill, info.mJSONObject, list, "skill",{array->
            val roleList = ArrayList<IRole>()
            for (i in 0 until array.size) {
                val jsonInfo = JsonInfo()
                jsonInfo.type = IRole.TYPE.SKILL
                jsonInfo.layoutSpanSize = getSpanCount()
                jsonInfo.initJson(array.getJSONObject(i))

                roleList.add(jsonInfo)
            }

            roleList
        })

        val titlePicture = Res.str(R.string.name_picture)
        addBlock(titlePicture, info.mJSONObject, list, "imgs",{array->
            val urls = ArrayList<String>()
            for (i in 0 until array.size) {
                urls.add(array.getString(i))
            }

            // The span count is passed to getBigImageInfos, so the image items are sized by that
            // helper and not here.
            BigImageHolder.getBigImageInfos(urls, getSpanCount()) as ArrayList<IRole>
        })

        val titleComment = Res.str(R.string.comment_hot)
        list.add(BlockTitleInfo.newInstance(titleComment, getSpanCount()))

        return list
    }

    /**
     * Looks up the topic key inside doAsync and applies it inside uiThread. It first reads
     * "reader" from the game JSON. If that is blank and a "key" field exists, it queries that key
     * and reads its "reader" instead. If both are blank, the game name becomes the topic.
     */
    fun loadComments(jsonObject: JSONObject, name: String) {
        doAsync {
            var topicKey = JsonHelper.instance.getStringOrEmpty(jsonObject, "reader")
            if (topicKey.isBlank()) {
                val key = jsonObject.getString("key")
                if (key != null) {
                    val query = QueryReader.query(key)
                    topicKey = JsonHelper.instance.getStringOrEmpty(query, "reader")
                }
            }

            uiThread {
                // The edit hint (comment string, space, name, ": ") is set only when a reader key
                // was found. On the name fallback the hint is left as it was.
                if (topicKey.isBlank())
                    topicKey = name
                else {
                    mSendMsgUtil.setEditHint(Res.str(R.string.comment) + " " + name + ": ", true)
                }

                // All topic fields are set before startRefresh. topicTitle mirrors topicKey and
                // topicUrl is cleared.
                commentPresenter.topicUrl = ""
                commentPresenter.topicKey = topicKey
                commentPresenter.topicTitle = topicKey
                commentPresenter.layoutSpanSize = getSpanCount()

                startRefresh()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Registration happens before the arguments are processed, so every type the list builders
        // emit has a layout and holder once showRoles runs.
        mFactory.registerLayout(IRole.TYPE.SKILL, R.layout.item_row)
        mFactory.registerHolder(IRole.TYPE.SKILL, { RoleHolder(it) })

        mFactory.registerLayout(IRole.TYPE.GAME_DETAIL, R.layout.item_game_detail)
        mFactory.registerHolder(IRole.TYPE.GAME_DETAIL, { BaseGameDetailHolder(it) as AbsViewHolder<IRole> })

        mFactory.registerLayout(IRole.TYPE.GAME_ITEM_PARENT, R.layout.item_game_parent)
        mFactory.registerHolder(IRole.TYPE.GAME_ITEM_PARENT, { BaseGameParentHolder(it) as AbsViewHolder<IRole> })
        // Tapping a parent tile opens a new pager for that game, which nests another detail screen
        // inside it.
        mFactory.registerClick(IRole.TYPE.GAME_ITEM_PARENT, { role, _, _ ->
            val selectInfo = role as BaseGameInfo
            FragmentStarter.start(GameDetailViewPagerFragment.newInstance(selectInfo))
        })


        arguments?.let {
            val baseGameInfo = it.getSerializable(argKey) as BaseGameInfo

            // A fresh BaseGameInfo that shares the argument's mJSONObject, so the type and span
            // changes made by buildDetailItems land on this object and not on the argument.
            val detailInfo = BaseGameInfo()
            detailInfo.mJSONObject = baseGameInfo.mJSONObject

            doAsync {
                val list = ArrayList<IRole>()
                // Parent tiles come first in the list, ahead of the game's own title and detail
                // row.
                list.addAll(parseParentItems(detailInfo.mJSONObject))
                list.addAll(buildDetailItems(detailInfo))

                uiThread {
                    showRoles(list, 0)
                }
            }

            // Runs its own doAsync, independent of the list build above. There is no ordering
            // between the two background tasks.
            loadComments(baseGameInfo.mJSONObject, baseGameInfo.name)
        }
    }
}
