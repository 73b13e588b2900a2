/*
 * Loads the comments the user has received, one page per loadPage call, and passes each page to
 * updateRoles or shows the failure message; done reports which of the two happened. Page 0
 * requests page 1 from getReceiveComments.
 */
package com.velvono.ui.fragment.comment

import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.data.info.base.IRole
import com.velvono.mvp.BasePresenter
import com.velvono.ui.base.PagedLoader
import com.velvono.ui.base.RoleContract

class ReceiveCommentPresenter : BasePresenter<RoleContract.RoleView>(), PagedLoader {
    override fun loadPage(done: (success: Boolean) -> Unit) {
        super.loadPage(done)
        val callback = object : OnSocialCallBack() {
            override fun OnFail(msg: String) {
                view?.showMessage(msg)
                done(false)
            }

            override fun OnSucceed() {
                view?.updateRoles(mComments as ArrayList<IRole>)
                done(true)
            }
        }

        CommentAPI.getReceiveComments(page + 1, callback)
    }
}
