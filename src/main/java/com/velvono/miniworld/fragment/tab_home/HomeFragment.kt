/*
 * Shows MagnetSearch results in a six-column grid, one view type per row kind, with search,
 * result-count and max-page buttons above it. onActivityCreated registers a layout, holder and
 * click handler for each type on mFactory, then starts a refresh. Results reach the screen through
 * magnetListener, which is added to MagnetSearch when the fragment is constructed and removed in
 * onDestroy. updateMagnets keeps only the results whose title equals the current engine's baseUrl
 * before handing them to updateRoles. Choosing an engine row makes it current, clears the listed
 * magnets and ads, and filters the stored results again.
 */
package com.velvono.miniworld.fragment.tab_home

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.velvono.chat.DownloadUtil
import com.velvono.data.Res
import com.velvono.data.Umeng
import com.velvono.data.info.adapter.holder.BlockTitleHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.magnet.link.R
import com.velvono.miniworld.holder.ItemViewHolder
import com.velvono.miniworld.holder.MagnetViewHolder
import com.velvono.miniworld.role.MagnetRole
import com.velvono.miniworld.search.MagnetSearch
import com.velvono.miniworld.search.ResourceSearcher
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleContract
import com.velvono.ui.fragment.helper.FragmentNavigator
import com.velvono.ui.fragment.helper.FragmentStarter
import com.velvono.ui.fragment.comment.SearchFragment
import org.jetbrains.anko.browse
import org.jetbrains.anko.selector

class HomeFragment : RoleFragment<RoleContract.RoleView, HomePresenter>(), RoleContract.RoleView {
    /**
     * Passed to GridLayoutManager as its column count when the list is built.
     */
    private var mSpanCount = 6
    private var loadingMore = false

    override fun isShowAd(): Boolean {
        return loadingMore
    }

    override fun getSpanCount(): Int {
        return mSpanCount
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_magnet_home
    }

    override fun initRecycleView() {
        mRecycleView.apply {
            layoutManager = GridLayoutManager(context, getSpanCount())
            adapter = this@HomeFragment.getAdapter()
            disableAnimate()
            // Holders that are AbsViewHolder instances get destroy() when the view is recycled.
            setRecyclerListener(ViewRecycledListener())
        }
    }

    // region presenter
    override val presenter = HomePresenter()
    // endregion

    private val navigator = FragmentNavigator()

    /**
     * The back press is always consumed, and navigator decides what happens.
     */
    override fun onBackPressed2(): Boolean {
        navigator.handleBack(_mActivity)
        return true
    }

    private val magnetListener = object : MagnetSearch.ResultListener {
        override fun onResults(magnets: ArrayList<MagnetRole>, engine: ResourceSearcher) {
            updateMagnets(magnets, engine)
            // The label shows the size of the whole MagnetSearch.results list, not the filtered
            // count. resultView is null until onViewCreated, hence the ?.
            resultView?.text = MagnetSearch.results.size.toString()
        }
    }

    init {
        // Registration happens at construction, so results can arrive before the view exists.
        MagnetSearch.addListener(magnetListener)
    }

    override fun onDestroy() {
        // Removed before super so a destroyed fragment no longer receives callbacks.
        MagnetSearch.removeListener(magnetListener)
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mFactory.registerLayout(IRole.TYPE.MAGENT_ITEM, R.layout.item_magent)
        mFactory.registerHolder(IRole.TYPE.MAGENT_ITEM, ::MagnetViewHolder)
        // Opens the magnet's keyword in a browser, and the true argument asks Anko to start it as
        // a new task.
        mFactory.registerClick(IRole.TYPE.MAGENT_ITEM) { role, context, _ ->
            context.browse((role as MagnetRole).keyword, true)
        }

        mFactory.registerLayout(IRole.TYPE.ENGINE_ITEM, R.layout.item_engine)
        mFactory.registerHolder(IRole.TYPE.ENGINE_ITEM) { ItemViewHolder(it) as AbsViewHolder<IRole> }
        // Clicks on engines with an empty baseUrl do nothing. Otherwise every engine's isFinished
        // is cleared and only the chosen one is set, magnet and ad rows are removed, and the full
        // result list is filtered again for that engine.
        mFactory.registerClick(IRole.TYPE.ENGINE_ITEM) { role, _, _ ->
            if ((role as ResourceSearcher).baseUrl.isNotEmpty()) {
                // 切换引擎

                MagnetSearch.getEngines().forEach { it.isFinished = false }
                MagnetSearch.currentEngine = role
                MagnetSearch.currentEngine?.isFinished = true
                mAdapter.removeAllType(IRole.TYPE.MAGENT_ITEM)
                mAdapter.removeAllType(IRole.TYPE.GDT_NATIVE_AD)
                updateMagnets(MagnetSearch.results, MagnetSearch.currentEngine)
            }
        }


        mFactory.registerLayout(IRole.TYPE.TITLE, R.layout.item_actionbar_top)
        // Title clicks open the same page selector, but only once settingView has been found.
        mFactory.registerClick(IRole.TYPE.TITLE) { _, _, _ -> settingView?.let { showSettingDialog(it) } }

        mFactory.registerHolder(IRole.TYPE.SELF_1) { BlockTitleHolder(it) as AbsViewHolder<IRole> }
        mFactory.registerLayout(IRole.TYPE.SELF_1, R.layout.item_actionbar_bottom)

        // All types are registered before the refresh starts.
        startRefresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private var searchView: ImageView? = null
    var resultView: TextView? = null
    var settingView: TextView? = null

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchView = view.findViewById<View>(R.id.btn_search) as ImageView
        resultView = view.findViewById<View>(R.id.btn_result) as TextView
        settingView = view.findViewById<View>(R.id.btn_setting) as TextView
        searchView?.setOnClickListener {
            // The chosen key is stored on the presenter and the refresh restarts. The back press
            // then closes SearchFragment.
            FragmentStarter.start(SearchFragment.create { key ->
                presenter.mKey = key
                startRefresh()
                _mActivity.onBackPressed()
            })

        }
        searchView?.setImageDrawable(Res.drawable(R.drawable.ic_search, R.color.colorActionActive))
        (resultView?.parent as ViewGroup).setOnClickListener {
            FragmentStarter.start(TidyMagnetListFragment.newInstance())
        }
        // Label reads "+N", where N is the saved page limit, for example "+10".
        settingView?.text = "+${MagnetSearch.loadMaxPage()}"
        settingView?.setOnClickListener {
            showSettingDialog(it)
        }
    }

    fun showSettingDialog(view: View) {
        // The "x" in the hint text is replaced by the current limit.
        view.context.selector(Res.str(R.string.hint_max_page).replace("x", "${MagnetSearch.loadMaxPage()}"),
                Res.array(R.array.setting_more)
        ) { _, pos ->
            when (pos) {
                // Positions 0 to 4 save 5, 10, 15, 20 or 30 pages. Position 5 opens the settings
                // screen, and any later position opens the market.
                0 -> MagnetSearch.saveMaxPage(5)
                1 -> MagnetSearch.saveMaxPage(10)
                2 -> MagnetSearch.saveMaxPage(15)
                3 -> MagnetSearch.saveMaxPage(20)
                4 -> MagnetSearch.saveMaxPage(30)
                5 -> FragmentStarter.start(SimpleSettingFragment())
                else -> DownloadUtil.openMarket()
            }
            // Only the page choices restart the search and refresh the label. For example, pos 3
            // saves 20 and shows "+20".
            if (pos <= 4) {
                startRefresh()
                settingView?.text = "+${MagnetSearch.loadMaxPage()}"
            }
        }
    }

    fun updateMagnets(magnets: ArrayList<MagnetRole>, engine: ResourceSearcher?) {

        // Refreshes the range that starts at position 1 and is as long as the engine count. It
        // runs even when no magnets arrived.
        notifyRangeChanged(1,
                MagnetSearch.getEngines().size)

        if (magnets.size == 0) return
        // 只更新当前的
        val matching: ArrayList<IRole> = ArrayList()
        // If no engine has been chosen, the first engine that reports becomes current.
        if (MagnetSearch.currentEngine == null) {
            MagnetSearch.currentEngine = engine
            MagnetSearch.currentEngine?.isFinished = true
        }
        val current = MagnetSearch.currentEngine
        if (current != null) {
            for (m in magnets)
                // Example: 12 magnets, 4 titled with the current baseUrl, so only those 4 go to
                // updateRoles.
                if (m.title == current.baseUrl) matching.add(m)
            if (matching.size > 0) updateRoles(matching)
        }
    }

    override fun onXRefresh() {
        super.onXRefresh()
        // activity!! throws if the fragment is detached.
        Umeng.checkUpdate(activity!!, false)
    }

    class ViewRecycledListener : RecyclerView.RecyclerListener {
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            if (holder is AbsViewHolder<*>) holder.destroy()
        }
    }

    companion object Factory {
        fun newInstance(): HomeFragment {
            // The bundle is empty, and nothing is read from it here.
            val fragment = HomeFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
