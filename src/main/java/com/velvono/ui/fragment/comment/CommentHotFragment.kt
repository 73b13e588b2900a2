/*
 * Shows the hot comments of one topic. onActivityCreated copies the topic arguments into
 * HotCommentPresenter, then starts a refresh. The presenter's loadPage fetches the topic with
 * CommentAPI.loadTopic only for page 0 and appends the hot list to the view.
 */
package com.velvono.ui.fragment.comment

import android.os.Bundle
import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.RoleContract
import com.velvono.ui.base.RoleFragment

/**
 * The hot comments of one topic, with the input panel that posts to it.
 */
class CommentHotFragment : RoleFragment<RoleContract.RoleView, CommentHotFragment.HotCommentPresenter>(), RoleContract.RoleView {

    override val presenter = HotCommentPresenter()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must come before startRefresh, so the first loadPage already asks for this topic.
        readTopic(arguments, presenter)
        startRefresh()
    }

    /**
     * The hot list comes whole with the topic, so it is all on the first page and later pages add
     * nothing.
     */
    class HotCommentPresenter : CommentListPresenter() {
        override fun loadPage(done: (success: Boolean) -> Unit) {
            // Any later page reports success with no rows, so load-more ends without a request.
            if (page > 0) {
                done(true)
                return
            }
            CommentAPI.loadTopic(title, subtitle, url, object : OnSocialCallBack() {
                override fun OnFail(msg: String) {
                    view?.showMessage(msg)
                    // The message shows first, then done(false) tells the caller the load failed.
                    done(false)
                }

                override fun OnSucceed() {
                    // The total is the size of the hot list alone.
                    totalCount = mHotComments.size
                    mHotComments.forEach {
                        // Each row gets this presenter's span size and topic key before it is
                        // shown.
                        it.layoutSpanSize = layoutSpanSize
                        it.topicKey = topicKey
                    }
                    view?.updateRoles(mHotComments as ArrayList<IRole>)
                    done(true)
                }
            }, CommentAPI.PARM_PAGE_SIZE)
        }
    }

    companion object {
        fun newInstance(topicKey: String, topicTitle: String = topicKey, topicUrl: String = ""): CommentHotFragment {
            return CommentHotFragment().apply {
                arguments = topicArgs(topicKey, topicTitle, topicUrl)
            }
        }
    }
}
