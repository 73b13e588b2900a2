/*
 * A screen that shows merged search results in a grid of mSpanCount columns, with its data paged
 * in by TidyPresenter. When the activity is created, it registers the layout, holder and click
 * action for magnet items, starts a refresh, and wires the send box so a typed key filters the
 * list. onViewCreated runs before onActivityCreated. So the toolbar title view is handed to the
 * presenter before startRefresh, and the presenter can write its summary there. onStop clears
 * MagnetSearch.lastSearchKey.
 */
package com.velvono.miniworld.fragment.tab_home

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvono.data.Res
import com.velvono.data.Umeng
import com.velvono.data.info.base.IRole
import com.velvono.magnet.link.R
import com.velvono.miniworld.holder.MagnetViewHolder
import com.velvono.miniworld.role.MagnetRole
import com.velvono.miniworld.search.MagnetSearch
import com.velvono.ui.base.RoleContract
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.view.ToolbarDelegate
import com.velvono.ui.view.ToolbarHint
import org.jetbrains.anko.browse

/**
 * 重复搜索合并列表
 */
class TidyMagnetListFragment : RoleFragment<RoleContract.RoleView, TidyPresenter>(), RoleContract.RoleView {
    companion object {

        /**
         * The arguments Bundle is attached empty; nothing reads it here.
         */
        fun newInstance(): TidyMagnetListFragment {
            val fragment = TidyMagnetListFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }


    override val presenter = TidyPresenter()

    override fun onXRefresh() {
        super.onXRefresh()
        // activity!! throws if the fragment is detached when the refresh fires.
        Umeng.checkUpdate(activity!!, false)
    }

    /**
     * The grid has 6 columns. getSpanCount returns this value to the GridLayoutManager built in
     * initRecycleView.
     */
    private var mSpanCount = 6

    override fun getSpanCount(): Int {
        return mSpanCount
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_magnet_tidy
    }

    override fun initRecycleView() {
        mRecycleView.run {
            layoutManager = GridLayoutManager(context, getSpanCount())
            adapter = this@TidyMagnetListFragment.mAdapter
            disableAnimate()
            // The listener calls destroy on each recycled AbsViewHolder.
            setRecyclerListener(ViewRecycleListener())
        }
    }

    private var showAd = true
    override fun isShowAd(): Boolean {
        return showAd
    }

    /**
     * This is a no-op, because the screen has no comment count to update.
     */
    override fun updateCommentCount() {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mFactory.registerLayout(IRole.TYPE.MAGENT_ITEM, R.layout.item_magent)
        mFactory.registerHolder(IRole.TYPE.MAGENT_ITEM) { view->
            MagnetViewHolder(view)
        }

        // A click on a magnet item opens that role's keyword in a browser through anko's browse.
        mFactory.registerClick(IRole.TYPE.MAGENT_ITEM) { role, context, _ ->
            context.browse((role as MagnetRole).keyword, true)
        }

        // startRefresh is called before the send box is wired, so the first load uses the empty
        // searchKey and shows every row.
        startRefresh()

        mSendMsgUtil.apply {
            bindExpandView(null)
            bindSendButton(mSend, Res.str(R.string.btn_search))
            clearOnHide = false
            setSearchMode()
            setEditHint(Res.str(R.string.hint_searh))
            // The lambda ignores its second argument. The empty callback passed to loadPage
            // discards the load result.
            mClickSend = { key, _ ->
                // The search key must be set before loadPage, because filterRoles reads it to pick
                // matching rows.
                presenter.searchKey = key
                MagnetSearch.lastSearchKey = key
                mAdapter.removeAll()
                presenter.loadPage { }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        return prepareView(view)
    }

    override fun onStop() {
        super.onStop()
        // 关闭后清空记录的搜索词
        MagnetSearch.lastSearchKey = ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ToolbarDelegate().apply {
            // The !! throws if the layout has no sub_toolbar view.
            view.findViewById<ToolbarHint>(R.id.sub_toolbar)!!.let {
                bind(it).run {
                    initBackAbleToolbar(this@TidyMagnetListFragment)
                    // If titleView were still null when allRoles builds the list, the summary text
                    // would be skipped.
                    presenter.titleView = titleView
                }
            }
        }
    }
}
