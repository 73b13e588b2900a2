/*
 * Loads one page of comments for a topic and hands them to the attached view. loadPage builds an
 * OnSocialCallBack and asks CommentAPI for the next page. On success it copies the reported total
 * into totalCount, which getIconRes exposes, and sets layoutSpanSize on each comment before
 * calling updateRoles. On failure it shows the message, and done reports the outcome either way.
 */
package com.velvono.ui.fragment.comment

import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.data.info.base.IRole
import com.velvono.mvp.BasePresenter
import com.velvono.ui.base.AppInfo
import com.velvono.ui.base.RoleContract

open class CommentListPresenter : BasePresenter<RoleContract.RoleView>(), AppInfo {
    var totalCount: Int = 0
    override fun getTitle(): String = topicKey
    override fun getSubtitle(): String = topicTitle
    override fun getUrl(): String = topicUrl
    override fun getIconRes(): Int = totalCount
    var topicKey: String = ""
    var topicTitle: String = ""
    var topicUrl: String = ""
    var layoutSpanSize: Int = 6
    override fun loadPage(done: (success: Boolean) -> Unit) {
        super.loadPage(done)
        val callback = object : OnSocialCallBack() {
            override fun OnFail(msg: String) {
                view?.showMessage(msg)
                done(false)
            }

            override fun OnSucceed() {
                totalCount = mCommentsTotalCount
                mComments.forEach {
                    it.layoutSpanSize = layoutSpanSize
                }
                view?.updateRoles(mComments as ArrayList<IRole>)
                done(true)
            }
        }

        // The API page is one-based, so page 0 requests page 1.
        CommentAPI.getComments(title, subtitle, url, page + 1, callback)
    }
}
