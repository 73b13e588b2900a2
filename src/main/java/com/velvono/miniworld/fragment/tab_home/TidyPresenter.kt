/*
 * Serves the merged result list in pages of 20. allRoles builds the list once from a copy of
 * MagnetSearch.results. The first role for each keyword stays in the list. Later roles with the
 * same keyword are marked selected, given pageCount -1, and placed under a repeat title. Unique
 * roles are sorted by descending pageCount. The built list is kept in cachedRoles. filterRoles
 * narrows it to the rows that match every key in searchKey, and loadPage slices out the requested
 * page.
 */
package com.velvono.miniworld.fragment.tab_home

import android.widget.TextView
import com.velvono.data.Res
import com.velvono.data.info.BlockTitleInfo
import com.velvono.data.info.base.IRole
import com.velvono.magnet.link.R
import com.velvono.miniworld.role.MagnetRole
import com.velvono.miniworld.search.MagnetSearch
import com.velvono.mvp.BasePresenter
import com.velvono.ui.base.AppInfo
import com.velvono.ui.base.RoleContract

class TidyPresenter : BasePresenter<RoleContract.RoleView>(), AppInfo {
    /**
     * All four AppInfo members return 0 or an empty string.
     */
    override fun getIconRes(): Int {
        return 0
    }

    override fun getTitle(): String {
        return ""
    }

    override fun getSubtitle(): String {
        return ""
    }

    override fun getUrl(): String {
        return ""
    }
    var titleView: TextView? = null
    var searchKey = ""
    /**
     * This is reused whenever it is non-empty and is never cleared here.
     */
    private var cachedRoles = ArrayList<IRole>()
    override fun loadPage(done: (Boolean) -> Unit) {
        super.loadPage(done)

        // 每页20条
        val from = page * 20
        // Page 2 covers indices 40 to 59. With 45 results, clampedTo clamps the end to 45.
        val to = 20 * (page + 1)

        val results = filterRoles()

        val size = results.size

        // An empty list, or a page past the end, adds no rows but still reports success.
        if (from >= size) {
            // 超过了，表示没有更多了
            done.invoke(true)
        } else {
            val clampedTo = if (to < size) {
                to
            } else {
                size
            }
            // subList is a view of results, so it is copied into a new ArrayList before being
            // handed to the view.
            val subList = ArrayList(results.subList(from, clampedTo))
            view?.updateRoles(subList)
            done.invoke(true)
        }
    }

    /**
     * 根据搜索词过滤列表
     */
    private fun filterRoles(): ArrayList<IRole> {
        // With an empty key, the full list is returned, including the repeat title. With a key,
        // only MagnetRole rows can pass, so the title is dropped.
        return if (searchKey.isEmpty()) {
            // 未搜索，默认
            allRoles()
        } else {
            // 搜索关键词
            val keys = MagnetSearch.splitKeys(searchKey)
            val keySize = keys.size
            val currentResults = ArrayList<IRole>()
            allRoles().forEach {
                if (it is MagnetRole) {
                    // A role is kept only when the number of keys it matches equals the number of
                    // keys.
                    if (MagnetSearch.countMatches(it, keys) == keySize) {
                        // 满足所有关键词
                        currentResults.add(it)
                    }
                }
            }
            // 已经取出关键词结果
            return currentResults
        }
    }

    private fun allRoles(): ArrayList<IRole> {
        // An empty build is not treated as cached, so it is rebuilt on every call.
        if (cachedRoles.size != 0) {
            return cachedRoles
        }
        // 合并重复的列表，同一个东西的放在一起
        val uniqueRoles = ArrayList<IRole>()
        // 重复的搜索词
        val repeatRoles = ArrayList<MagnetRole>()
        // 复制一份Magnet搜索结果
        val magnetResults = ArrayList(MagnetSearch.results)
        for (role in magnetResults) {
            // The first role with a given keyword wins. If three roles share keyword K, the first
            // is unique and the other two become repeats.
            if (uniqueRoles.any { role.keyword == (it as MagnetRole).keyword }) {
                // 有重复的
                role.isSelected = true
                // The flags are set on the role objects themselves. The copied list holds the same
                // objects as MagnetSearch.results.
                role.pageCount = -1
                repeatRoles.add(role)
            } else {
                // 无记录
                role.isSelected = false
                uniqueRoles.add(role)
            }
        }
        // Example: 10 results, of which 7 are unique and 4 of those have pageCount above 0. This
        // gives [1]=4, [2]=3 and [3]=3.
        val maxCount = uniqueRoles.count { (it as MagnetRole).pageCount > 0 }
        if (uniqueRoles.size > 1) {
            // >=2 就可以比较
            uniqueRoles.sortWith(ByCountComparator())
        }
        // 更新标题内容
        titleView?.text = Res.str(R.string.tidy_result_hint)
                .replace("[0]", magnetResults.size.toString(), false)
                .replace("[1]", maxCount.toString(), false)
                .replace("[2]", (uniqueRoles.size - maxCount).toString(), false)
                .replace("[3]", repeatRoles.size.toString(), false)

        // The repeat title is appended even when there are no repeats.
        uniqueRoles.add(BlockTitleInfo.newInstance(Res.str(R.string.tidy_result_repeat)))
        uniqueRoles.addAll(repeatRoles)
        cachedRoles = uniqueRoles
        return cachedRoles
    }
}
