package com.velvono.ui.fragment.game

import android.os.Bundle
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.velvono.chat.JsonHelper.Companion.safeJSONArray
import com.velvono.chat.JsonHelper.Companion.safeString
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
import com.velvono.data.info.base.IRole
import com.velvono.mvp.Presenter
import com.velvono.res.AppResource
import com.velvono.ui.base.RoleContract
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.fragment.comment.CommentListPresenter
import com.velvono.ui.fragment.helper.FragmentStarter
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Shows one game's detail, its skill and image blocks, related parent games and a hot-comment list
 * in a single 36-column grid.
 */
class GameDetailFragment : RoleFragment(), RoleContract.RoleView {


    /**
     * 36 lets full rows take the whole span while parent items take 36 / 6 = 6 columns, so six fit
     * per row.
     */
    override val spanCount: Int
        get() = 36

    override val isShowAd: Boolean
        get() = true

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

    override fun createPresenter(): Presenter<*> = commentPresenter

    val commentPresenter = CommentListPresenter()


    /**
     * Only the comment rows are removed; the detail and parent rows stay when comments are
     * refreshed.
     */
    override fun clearAdapter() {
        adapter.removeAllComment()
    }

    /**
     * A missing or empty array adds nothing, not even the block title, so no empty section heading
     * appears.
     */
    fun addBlock(
            title:String, obj: JSONObject, list:ArrayList<IRole>, key:String, init:(JSONArray)->ArrayList<IRole>) {
        val jsonArray = obj.safeJSONArray(key)
        if (jsonArray != null && jsonArray.size > 0) {
            val titleInfo = BlockTitleInfo.newInstance(title, spanCount)
            list.add(titleInfo)

            val roles = init.invoke(jsonArray)
            list.addAll(roles)
        }
    }

    /**
     * The section title is inserted at index 0 only when at least one parent exists.
     */
    fun parseParentItems(json: JSONObject): ArrayList<IRole> {
        val originalList = json.safeJSONArray("parent")

        val list = ArrayList<IRole>()
        for (i in 0 until originalList.size) {
            val item = BaseGameChildInfo()
            // Each entry is a query key, and the full JSON for it is looked up here.
            item.mJSONObject = QueryReader.query(originalList.getString(i))
            item.layoutSpanSize = spanCount / 6
            item.type = IRole.TYPE.GAME_ITEM_PARENT

            list.add(item)
        }

        if (list.size > 0) {
            list.add(0, BlockTitleInfo.newInstance(Res.str(AppResource.StringIds.game_parent), spanCount))
        }
        return list
    }

    /**
     * This changes the type and span of the info it is given, so the caller passes a copy rather
     * than the argument object.
     */
    fun buildDetailItems(it: BaseGameInfo): ArrayList<IRole> {
        val gameTitle = it.mJSONObject.safeString("name")

        it.type = IRole.TYPE.GAME_DETAIL
        it.layoutSpanSize = spanCount

        val list = ArrayList<IRole>()

        list.add(BlockTitleInfo.newInstance(gameTitle, spanCount))
        list.add(it)

        val titleSkill = Res.str(AppResource.StringIds.title_skill)
        addBlock(titleSkill, it.mJSONObject, list, "skill",{array->
            val roleList = ArrayList<IRole>()
            for (i in 0 until array.size) {
                val jsonInfo = JsonInfo()
                jsonInfo.type = IRole.TYPE.SKILL
                jsonInfo.layoutSpanSize = spanCount
                jsonInfo.initJson(array.getJSONObject(i))

                roleList.add(jsonInfo)
            }

            roleList
        })

        val titlePicture = Res.str(AppResource.StringIds.name_picture)
        addBlock(titlePicture, it.mJSONObject, list, "imgs",{array->
            val originalList = ArrayList<String>()
            for (i in 0 until array.size) {
                originalList.add(array.getString(i))
            }

            BigImageHolder.getBigImageInfos(originalList, spanCount) as ArrayList<IRole>
        })

        // The hot-comment title is always added last so the comment rows loaded later appear under
        // it.
        val titleComment = Res.str(AppResource.StringIds.comment_hot)
        list.add(BlockTitleInfo.newInstance(titleComment, spanCount))

        return list
    }

    fun loadComments(jsonObject: JSONObject, name: String) {
        doAsync {
            // The reader is tried first on the game JSON itself, then on the JSON looked up by its
            // key.
            var commentUrl = jsonObject.safeString("reader")
            if (commentUrl.isBlank()) {
                val key = jsonObject.getString("key")
                if (key != null) {
                    val query = QueryReader.query(key)
                    commentUrl = query.safeString("reader")
                }
                if (commentUrl.isBlank()) {

                }
            }

            uiThread {
                // With no reader found, the game name becomes the topic key and the input hint is
                // left unchanged.
                if (commentUrl.isBlank())
                    commentUrl = name
                else {
                    sendMsgUtil.setHint(Res.str(AppResource.StringIds.comment) + " " + name + ": ", true)
                }

                // The presenter is set on the UI thread before the refresh, so the refresh uses
                // these values.
                commentPresenter.topicUrl = ""
                commentPresenter.topicKey = commentUrl
                commentPresenter.topicTitle = commentUrl
                commentPresenter.layoutSpanSize = spanCount

                startRefresh()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Layouts and holders must be registered before showRoles, or these row types would have
        // no view.
        mFactory.registLayout(IRole.TYPE.SKILL, AppResource.LayoutRes.item_row)
        mFactory.registHolder(IRole.TYPE.SKILL, { RoleHolder(it) })

        mFactory.registLayout(IRole.TYPE.GAME_DETAIL, AppResource.LayoutRes.item_game_detail)
        mFactory.registHolder(IRole.TYPE.GAME_DETAIL, { BaseGameDetailHolder(it) })

        mFactory.registLayout(IRole.TYPE.GAME_ITEM_PARENT, AppResource.LayoutRes.item_game_parent)
        mFactory.registHolder(IRole.TYPE.GAME_ITEM_PARENT, { BaseGameParentHolder(it) })
        mFactory.registClick(IRole.TYPE.GAME_ITEM_PARENT, { role, _, _ ->
            val selectInfo = role as BaseGameInfo
            FragmentStarter.start(GameDetailViewPagerFragment.newInstance(selectInfo))
        })


        arguments?.let {
            val baseGameInfo = it.getSerializable(argKey) as BaseGameInfo

            // The copy shares the JSON but has its own type and span, which buildDetailItems then
            // overwrites.
            val tempInfo = BaseGameInfo()
            tempInfo.mJSONObject = baseGameInfo.mJSONObject

            doAsync {
                val list = ArrayList<IRole>()
                // Parent games are placed above the game title and detail.
                list.addAll(parseParentItems(tempInfo.mJSONObject))
                list.addAll(buildDetailItems(tempInfo))

                uiThread {
                    showRoles(list, 0)
                }
            }

            // Comments load in parallel with the detail list.
            loadComments(baseGameInfo.mJSONObject, baseGameInfo.name)
        }
    }
}
