/*
 * Loads pages of comments for one publish entry from CommentAPI. Each loadPage rebuilds the title
 * and subtitle from the entry's topic key and topic title combined with gameKey. So setPublishKey,
 * and setGameKey when a game applies, must run before the first load. On success every comment
 * gets span size 6 and the list goes to the view. On failure the view shows the message.
 */
package com.velvono.ui.fragment.publish

import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.data.info.PublishItemInfo
import com.velvono.data.info.base.IRole
import com.velvono.mvp.BasePresenter
import com.velvono.ui.base.AppInfo
import com.velvono.ui.base.RoleContract
import com.velvono.ui.fragment.comment.PublishPresenter

class PublishListPresenter : BasePresenter<RoleContract.RoleView>(), AppInfo {

    private var appId = ""

    fun setAppId(appId: String) {
        this.appId = appId
    }

    private var appKey = ""

    fun setAppKey(key: String) {
        this.appKey = key
    }

    private var sourceId = ""
    private var commentTotal = 0
    private var publishKey = ""
    fun getPublishKey() = publishKey
    fun setPublishKey(key: String) {
        this.publishKey = key
    }

    private var gameKey = ""
    fun setGameKey(key: String) {
        this.gameKey = key
    }

    private var commentSpanSize = 6
    fun getCommentSpanSize() = commentSpanSize

    /**
     * The ids are recomputed on every call, so a changed publish or game key takes effect on the
     * next page.
     */
    override fun loadPage(done: (succ: Boolean) -> Unit) {
        val item = PublishItemInfo.newInstance(publishKey)
        setAppId(PublishPresenter.buildKey(item.topicKey, gameKey))
        setAppKey(PublishPresenter.buildKey(item.topicTitle, gameKey))

        super.loadPage(done)
        // Requested pages are 1-based: getPage() 0 asks for page 1, and 2 asks for page 3.
        CommentAPI.getComments(getTitle(), getSubtitle(), getUrl(), getPage() + 1, object : OnSocialCallBack() {
            override fun OnFail(msg: String) {
                this@PublishListPresenter.getView()?.showMessage(msg)
                done(false)
            }

            override fun OnSucceed() {
                // The span is set before the list reaches the view.
                for (comment in mComments) {
                    comment.layoutSpanSize = getCommentSpanSize()
                }
                this@PublishListPresenter.getView()?.updateRoles(mComments as ArrayList<IRole>)
                done(true)
            }
        })
    }

    override fun getTitle() = appId

    override fun getSubtitle() = appKey

    override fun getUrl() = sourceId

    override fun getIconRes(): Int = commentTotal

}
