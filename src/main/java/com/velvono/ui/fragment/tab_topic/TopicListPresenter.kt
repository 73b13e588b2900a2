/*
 * Feeds the topic tab, which has topic tiles on the first page and paged comments below. loadPage
 * starts loadTopics and a comment request. Only the comment request reports back through done, and
 * the two callbacks may arrive in either order. Topics come from the "topics" array in the app
 * config and pass through CommentAPI.loadTopics. The page is then shown with a topic header first
 * and a chat header last. The total comment count from the comment request is kept and returned by
 * getIconRes.
 */
package com.velvono.ui.fragment.tab_topic

import com.velvono.magnet.link.R
import com.velvono.chat.JsonHelper
import com.velvono.data.GlobeSetting
import com.velvono.data.Res
import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.data.info.BlockTitleInfo
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.IRole
import com.velvono.mvp.BasePresenter
import com.velvono.ui.base.AppInfo
import com.velvono.ui.base.RoleContract

class TopicListPresenter : BasePresenter<RoleContract.RoleView>(), AppInfo {

    private var appId = ""

    fun setAppId(appId: String) {
        this.appId = appId
    }

    private var appKey = ""

    fun setAppKey(key: String) {
        this.appKey = key
    }

    private var sourceId = ""
    private var commentCount = 0
    fun setCommentCount(count: Int) {
        commentCount = count
    }

    /**
     * The topic request is not tied to done, so a failed topic load shows a message but still
     * leaves done to the comment result.
     */
    override fun loadPage(done: (Boolean) -> Unit) {
        super.loadPage(done)

        loadTopics(done)

        CommentAPI.getComments(getTitle(), getSubtitle(), getUrl(), getPage() + 1, object : OnSocialCallBack() {
            override fun OnFail(msg: String) {
                this@TopicListPresenter.getView()?.showMessage(msg)
                done(false)
            }

            override fun OnSucceed() {
                this@TopicListPresenter.getView()?.updateRoles(mComments as ArrayList<IRole>)
                // The stored total is what getIconRes reports afterwards.
                setCommentCount(mCommentsTotalCount)
                done(true)
            }
        })
    }

    override fun getTitle() = appId

    override fun getSubtitle() = appKey

    override fun getUrl() = sourceId

    override fun getIconRes(): Int = commentCount

    fun loadTopics(done: (Boolean) -> Unit) {
        // Topics and headers are built only for page 0, so later pages only append comments.
        if (getPage() == 0) {
            val callback = object : OnSocialCallBack() {
                override fun OnFail(msg: String) {
                    this@TopicListPresenter.getView()?.showMessage(msg)
                }

                override fun OnSucceed() {
                    // The rows come out as the topic header, then the callback's mComments, then
                    // the chat header. Three topics give five rows.
                    var roles: ArrayList<IRole> = ArrayList()
                    roles.addAll(mComments)

                    val title = BlockTitleInfo()
                    title.name = Res.str(R.string.title_topic)
                    roles.add(0, title)

                    val chat = BlockTitleInfo()
                    chat.name = Res.str(R.string.title_chat)
                    roles.add(chat)

                    // showRoles with 0 is used here, while the comment callback uses updateRoles.
                    this@TopicListPresenter.getView()?.showRoles(roles, 0)
                }
            }

            var topics = JsonHelper.instance.getArraySafe(GlobeSetting.CONFIG_APP.value(), "topics")

            var topicItems = ArrayList<CommentInfo>()
            for (i in 0 until topics.size) {
                val item = topics.getJSONObject(i)
                val role = CommentInfo()
                role.type = IRole.TYPE.TOPIC
                // Each tile gets span 3, and the blank content leaves only the title and cover.
                role.layoutSpanSize = 3

                role.name = JsonHelper.instance.getStringOrEmpty(item, "title")

                // Missing keys become "" through getStringOrEmpty, so an incomplete config entry
                // still yields a tile.
                role.topicKey = JsonHelper.instance.getStringOrEmpty(item, "key")
                // topicTitle copies the display title.
                role.topicTitle = role.name
                role.content = ""
                role.cover = JsonHelper.instance.getStringOrEmpty(item, "img")
                topicItems.add(role)
            }

            CommentAPI.loadTopics(topicItems, callback)
        }
    }

}
