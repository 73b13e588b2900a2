/*
 * Shows one comment with its replies. create puts the CommentInfo into the arguments.
 * onActivityCreated hands it to ReplyPresenter and makes its comment_id the input panel's default
 * reply id, then starts the first refresh.
 */
package com.velvono.ui.fragment.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvono.data.info.CommentInfo
import com.velvono.magnet.link.R
import com.velvono.ui.base.RoleContract
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.view.ToolbarDelegate
import com.velvono.ui.view.ToolbarHint

/**
 * One comment, its big images and its replies, paged. What is sent from the input panel answers
 * this comment.
 */
class ReplyFragment : RoleFragment<RoleContract.RoleView, ReplyPresenter>(), RoleContract.RoleView {

    override val presenter = ReplyPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return prepareView(super.onCreateView(inflater, container, savedInstanceState))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Unlike CommentFragment, this screen always sets up the back bar, whether or not it sits
        // inside a parent fragment.
        ToolbarDelegate().bind(view.findViewById<ToolbarHint>(R.id.sub_toolbar)!!).initBackAbleToolbar(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (arguments?.getSerializable(ARG_COMMENT) as? CommentInfo)?.let {
            presenter.commentInfo = it
            // The send passes currentReplyId(), so comments sent here reply to this one.
            mSendMsgUtil.defaultReplyId = it.comment_id
        }
        // Runs after the comment is set, so the first load is for this comment.
        startRefresh()
    }

    companion object factory {
        private const val ARG_COMMENT = "arg_comment"

        fun create(info: CommentInfo): ReplyFragment {
            return ReplyFragment().apply {
                arguments = Bundle().apply { putSerializable(ARG_COMMENT, info) }
            }
        }
    }
}
