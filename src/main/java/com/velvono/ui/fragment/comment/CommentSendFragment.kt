/*
 * Puts SendCommentPresenter behind the shared list screen. It reads no arguments, so
 * onActivityCreated only starts the first refresh once the activity exists.
 */
package com.velvono.ui.fragment.comment

import android.os.Bundle
import com.velvono.ui.base.RoleContract
import com.velvono.ui.base.RoleFragment

/**
 * Comments the signed-in user has sent, newest first, paged.
 */
class CommentSendFragment : RoleFragment<RoleContract.RoleView, SendCommentPresenter>(), RoleContract.RoleView {

    override val presenter = SendCommentPresenter()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        startRefresh()
    }
}
