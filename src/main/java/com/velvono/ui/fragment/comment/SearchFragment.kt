package com.velvono.ui.fragment.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.velvono.data.GlobeSetting
import com.velvono.data.RequestCode
import com.velvono.data.Res
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.magnet.link.R
import com.velvono.ui.base.RoleContract
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.view.ToolbarDelegate
import com.velvono.ui.view.ToolbarHint

/**
 * The search screen: search history (newest first, each entry removable), then the hot and
 * every-search lists of the search topic. Typing a key and sending it, or tapping an entry, searches
 * it: the key goes into the history, is posted to the topic (SearchPresenter.postSearchContent) and
 * is kept as the key getSearchKey returns; then onSearch gets it. Without onSearch the screen stays
 * and shows the updated history.
 */
class SearchFragment : RoleFragment<RoleContract.RoleView, SearchPresenter>(), RoleContract.RoleView {

    override val presenter = SearchPresenter()

    private var mOnSearch: ((String) -> Unit)? = null

    /**
     * Titles span 24 and entries 8, so entries go three to a row.
     */
    override fun getSpanCount(): Int = 24

    override fun updateCommentCount() {}

    /**
     * The lists come whole on the first page.
     */
    override fun loadMore() {
        stopLoadMore()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return prepareView(super.onCreateView(inflater, container, savedInstanceState))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ToolbarDelegate().bind(view.findViewById<ToolbarHint>(R.id.sub_toolbar)!!).initBackAbleToolbar(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val topicKey = arguments?.getString(ARG_TOPIC) ?: ""
        presenter.topicKey = topicKey
        presenter.topicTitle = topicKey

        for (type in arrayOf(IRole.TYPE.SEARCH, IRole.TYPE.SEARCH_HISTORY)) {
            mFactory.registerLayout(type, R.layout.item_search)
            mFactory.registerHolder(type) { SearchItemHolder(it) }
            mFactory.registerClick(type) { role, _, _ -> search(role.content) }
        }

        // The input panel searches instead of posting a comment.
        mSendMsgUtil.bindExpandView(null)
        mSendMsgUtil.bindSendButton(mSend, Res.str(R.string.btn_search))
        mSendMsgUtil.setSearchMode()
        mSendMsgUtil.mClickSend = { text, _ -> search(text) }

        startRefresh()
    }

    fun search(text: String) {
        presenter.addSearchHistory(text)
        presenter.postSearchContent(text)
        GlobeSetting.BOOK_SETTING.write(SEARCH_KEY, text)
        // Closes the panel first, so a back press from onSearch leaves this screen.
        mSendMsgUtil.hidePanel()
        val onSearch = mOnSearch
        if (onSearch != null) {
            onSearch(text)
        } else {
            clearAdapter()
            presenter.show()
        }
    }

    /**
     * Shows an entry's text. History entries also show a delete button.
     */
    inner class SearchItemHolder(view: View) : AbsViewHolder<IRole>(view) {
        override fun bind(element: IRole) {
            mElement = element
            itemView.findViewById<TextView>(R.id.name)!!.text = element.content
            val delete = itemView.findViewById<ImageView>(R.id.img)!!
            if (element.type == IRole.TYPE.SEARCH_HISTORY) {
                delete.visibility = View.VISIBLE
                delete.setOnClickListener {
                    presenter.removeSearchHistory(element.content)
                    clearAdapter()
                    presenter.show()
                }
            } else {
                delete.visibility = View.GONE
            }
        }

        override fun onLoadAvatar(url: String, imageView: ImageView) {}

        override fun onLoadImgs(url: String, imageView: ImageView) {}
    }

    companion object factory {
        private const val ARG_TOPIC = "arg_search_topic"
        private const val SEARCH_KEY = "search_key"

        /**
         * topicKey is the comment topic holding the hot searches.
         */
        fun create(topicKey: String = RequestCode.INSTANCE.getTOPIC_SEARCH_KEY(), onSearch: ((String) -> Unit)? = null): SearchFragment {
            return SearchFragment().apply {
                arguments = Bundle().apply { putString(ARG_TOPIC, topicKey) }
                mOnSearch = onSearch
            }
        }

        /**
         * The last key searched, or default before any search.
         */
        fun getSearchKey(default: String): String = GlobeSetting.BOOK_SETTING.read(SEARCH_KEY, default)
    }
}
