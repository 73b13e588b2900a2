/*
 * Shows one comment followed by its replies. On the first page loadPage pushes the comment, its
 * large images and an all-replies heading to the view, then requests replies by the comment's
 * topic key and id; later pages only add replies. The AppInfo getters and the request both read
 * commentInfo, so assigning it before loadPage decides whose replies load.
 */
package com.velvono.ui.fragment.comment

import com.velvono.magnet.link.R
import com.velvono.data.Res
import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.data.info.BlockTitleInfo
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.adapter.holder.BigImageHolder
import com.velvono.data.info.base.IRole
import com.velvono.mvp.BasePresenter
import com.velvono.ui.base.AppInfo
import com.velvono.ui.base.PagedLoader
import com.velvono.ui.base.RoleContract

class ReplyPresenter : BasePresenter<RoleContract.RoleView>(), AppInfo, PagedLoader {
    var commentInfo: CommentInfo = CommentInfo()
    private val totalCount: Int = 0
    override fun getTitle(): String = commentInfo.topicKey
    override fun getSubtitle(): String = commentInfo.topicTitle
    override fun getUrl(): String = commentInfo.topicUrl
    override fun getIconRes(): Int = totalCount
    private val topicKey: String = ""
    private val topicTitle: String = ""
    private val topicUrl: String = ""
    override fun loadPage(done: (success: Boolean) -> Unit) {
        super.loadPage(done)
        if (commentInfo == null) {
            done(false)
        } else {
            val comment = commentInfo
            if (page == 0) {
                // The header rows are built only while a view is attached, and they are sent
                // before the reply request starts.
                view?.let {
                    val list = ArrayList<IRole>()
                    list.add(comment)
                    list.addAll(BigImageHolder.getBigImageInfos(comment.imgs))
                    val info = BlockTitleInfo()
                    info.name = Res.str(R.string.title_all_reply)
                    list.add(info)
                    it.updateRoles(list)
                }
            }
            val callback = object : OnSocialCallBack() {
                override fun OnFail(msg: String) {
                    view?.showMessage(msg)
                    done(false)
                }

                override fun OnSucceed() {
                    // An empty reply page skips updateRoles but still reports success through
                    // done(true).
                    if (mComments.size > 0) {
                        view?.updateRoles(mComments as ArrayList<IRole>)
                    }
                    done(true)
                }
            }

            CommentAPI.getReply(comment.topicKey, comment.comment_id, page + 1, callback)
        }

    }

}
