/*
 * Drives the home engine list, page by page. Page 0 resets MagnetSearch, shows the engine grid
 * padded with placeholder cells, calls MagnetSearch.load with mKey and reports success at once.
 * Each later page runs one more search on the current engine in the background, then publishes the
 * results and calls done on the UI thread. The engine object carries the progress between calls:
 * state is RUN while a search runs and STOP after it, limit is the last page searched, and page is
 * the running total of results.
 */
package com.velvono.miniworld.fragment.tab_home

import com.velvono.ad.base.AdMgr
import com.velvono.data.Res
import com.velvono.data.info.BlockTitleInfo
import com.velvono.data.info.base.IRole
import com.velvono.magnet.link.R
import com.velvono.miniworld.search.MagnetSearch
import com.velvono.miniworld.search.ResourceSearcher
import com.velvono.mvp.BasePresenter
import com.velvono.ui.MainActivityBase
import com.velvono.ui.base.RoleContract
import com.velvono.ui.fragment.comment.SearchFragment
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class HomePresenter : BasePresenter<RoleContract.RoleView>() {
    var mKey = SearchFragment.getSearchKey("探索频道")

    override fun loadPage(done: (Boolean) -> Unit) {
        super.loadPage(done)
        // On page 0, done reports success right after load is called, without waiting for any
        // results.
        if (page == 0) {
            MagnetSearch.reset()
            fillList()
            MagnetSearch.load(mKey)
            done.invoke(true)
        } else {
            // Later pages need a current engine. Without one, done reports failure and the method
            // returns.
            val engine = MagnetSearch.currentEngine ?: return done.invoke(false)
            engine.state = ResourceSearcher.RunState.RUN
            // limit, the last page searched, is incremented first, so each call fetches the next page.
            engine.limit++

            // 当前搜索器搜索一遍
            doAsync {
                // This runs off the main thread via doAsync, with engine.limit passed as the page
                // to fetch.
                val results = engine.search(mKey, engine.limit)
                engine.state = ResourceSearcher.RunState.STOP
                if (results.isNotEmpty()) {
                    // page adds up how many results this engine has returned across its
                    // pages.
                    engine.page += results.size
                }
                // Publishing and done both run back on the UI thread, because they touch the list
                // shown on screen.
                uiThread {
                    MagnetSearch.publishResults(results, engine)
                    // 发布后通知UI
                    done.invoke(true)
                }
            }
        }
    }

    /**
     * 填充引擎列表，并用占位把数量补齐到6的倍数
     */
    private fun fillList() {
        val list = ArrayList<IRole>()
        val engines = MagnetSearch.getEngines()

        // The splash flag is only set here when there are fewer than 5 engines or the user is VIP.
        // Otherwise it is left unchanged.
        if (engines.size < 5 || AdMgr.isVip()) {
            MainActivityBase.setSplashDone(true)
        }

        list.addAll(engines)

        // 填充占位
        var needFillCount = 6 - engines.size % 6

        if (needFillCount == 6) {
            needFillCount = 0
        }

        for (i in 0 until needFillCount) {
            // 添加占位
            list.add(PlaceholderRole())
        }

        // With no view attached, the list is built but never shown.
        view?.let { view ->

            val roles = ArrayList(list)
            // 添加标题
            val hint = "" + Res.str(R.string.hint_engine_count)
                    .replace("keyword", mKey, false)
                    .replace("engine", MagnetSearch.getEngines().size.toString(), false)
            // The title goes at index 0, ahead of the engines. The literal words "keyword" and
            // "engine" in the hint string are replaced by the key and the engine count.
            roles.add(0, BlockTitleInfo.newInstance(hint))

            // 添加SELF_1类型的空项
            roles.add(BlockTitleInfo.newInstance("").also { it.type = IRole.TYPE.SELF_1 })

            view.showRoles(roles, 0)
        }
    }
}
