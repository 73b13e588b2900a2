/*
 * Puts ReceiveCommentPresenter behind the shared list screen. It reads no arguments, so
 * onActivityCreated only starts the first refresh once the activity exists.
 */
package com.velvono.ui.fragment.comment

import android.os.Bundle
import com.velvono.ui.base.RoleContract
import com.velvono.ui.base.RoleFragment

/**
 * Replies the signed-in user has received, newest first, paged.
 */
class CommentReceiveFragment : RoleFragment<RoleContract.RoleView, ReceiveCommentPresenter>(), RoleContract.RoleView {

    override val presenter = ReceiveCommentPresenter()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        startRefresh()
    }
}
