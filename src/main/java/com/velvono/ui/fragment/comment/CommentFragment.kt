package com.velvono.ui.fragment.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvono.magnet.link.R
import com.velvono.ui.base.RoleContract
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.view.ToolbarDelegate
import com.velvono.ui.view.ToolbarHint

/**
 * The newest comments of one topic, with the input panel that posts to it. Opened on its own (a
 * topic tapped in the topic list) it gets a back bar titled with the topic; as a tab or pager page
 * it has none.
 */
class CommentFragment : RoleFragment<RoleContract.RoleView, CommentListPresenter>(), RoleContract.RoleView {

    override val presenter = CommentListPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return prepareView(super.onCreateView(inflater, container, savedInstanceState))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (parentFragment == null) {
            ToolbarDelegate().bind(view.findViewById<ToolbarHint>(R.id.sub_toolbar)!!)
                    .title(topicTitleOf(arguments))
                    .initBackAbleToolbar(this)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Set before startRefresh, so the first load already asks for this topic. Without
        // arguments the topic key is "".
        readTopic(arguments, presenter)
        startRefresh()
    }

    companion object FACTORY {
        @JvmOverloads
        fun newInstance(topicKey: String, topicTitle: String = topicKey, topicUrl: String = ""): CommentFragment {
            return CommentFragment().apply {
                arguments = topicArgs(topicKey, topicTitle, topicUrl)
            }
        }
    }
}

private const val ARG_KEY = "arg_topic_key"
private const val ARG_TITLE = "arg_topic_title"
private const val ARG_URL = "arg_topic_url"

/**
 * The topic arguments of CommentFragment and CommentHotFragment.
 */
internal fun topicArgs(topicKey: String, topicTitle: String, topicUrl: String) = Bundle().apply {
    putString(ARG_KEY, topicKey)
    putString(ARG_TITLE, topicTitle)
    putString(ARG_URL, topicUrl)
}

internal fun topicTitleOf(args: Bundle?) = args?.getString(ARG_TITLE) ?: ""

/**
 * Without arguments the presenter keeps its empty topic.
 */
internal fun readTopic(args: Bundle?, presenter: CommentListPresenter) {
    args ?: return
    presenter.topicKey = args.getString(ARG_KEY) ?: ""
    presenter.topicTitle = args.getString(ARG_TITLE) ?: ""
    presenter.topicUrl = args.getString(ARG_URL) ?: ""
}
