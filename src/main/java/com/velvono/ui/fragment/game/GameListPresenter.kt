/*
 * Turns the JSON held by a Reader into list rows: one row per filter name, a title with the match
 * count, then the matching games sorted by price. loadPage loads only on page 0 and when a Reader
 * is set; any later page ends at once, so all items come in one page. loadItems parses on a
 * background thread with Anko's doAsync, then hands the rows to the view on the UI thread and
 * calls done. reloadItems repeats this with the current filter and Reader.
 */
package com.velvono.ui.fragment.game

import com.velvono.magnet.link.R
import com.velvono.chat.JsonHelper
import com.velvono.data.Res
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.BlockTitleInfo
import com.velvono.data.info.FilterInfo
import com.velvono.data.info.GameItemInfo
import com.velvono.data.info.Reader
import com.velvono.data.info.base.IRole
import com.velvono.mvp.BasePresenter
import com.velvono.ui.base.AppInfo
import com.velvono.ui.base.RoleContract
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class GameListPresenter : BasePresenter<RoleContract.RoleView>(), AppInfo {
    var filter:String = Res.str(R.string.filter_all)

    override fun loadPage(done: (Boolean) -> Unit) {
        super.loadPage(done)
        // With page 1, done(true) is called and nothing is loaded.
        if (page == 0 && mReader != null)
            loadItems(filter,mReader!!,done)
        else
            done(true)
    }

    private var pageIndex: Int = 0
    private var title:String  = ""
    private var subtitle:String  = ""
    private var emptyText:String = ""

    override fun getTitle(): String = title
    override fun getSubtitle(): String = subtitle
    override fun getUrl(): String = emptyText
    override fun getIconRes(): Int = pageIndex

    fun reloadItems(){
        // mReader must be set first, or the !! throws; the callback does nothing.
        loadItems(filter,mReader!!, { })
    }

    var mReader: Reader? = null
    fun loadItems(filter:String,reader: Reader, done: (Boolean) -> Unit) {
        doAsync {
            val rows = ArrayList<IRole>()
            val items = JsonHelper.instance.getArraySafe(reader.value(), "items")
            // Items and filter names come from the same JSON value.
            val filters = JsonHelper.instance.getArraySafe(reader.value(),"filter")
            val games = ArrayList<IRole>()
            items.forEachIndexed { i, _ ->
                val game = GameItemInfo()

                game.layoutSpanSize  = 2

                with(items.getJSONObject(i)){
                    game.mJSONObject = this
                    // The price is kept as the sort key for PriceComparator.
                    game.sort_by_int = game.mJSONObject.getIntValue("price")
                    // Only games that pass their own filter check for the current text are kept.
                    if (game.filter(filter))
                        games.add(game)
                }
            }
            if (games.size > 1)
                games.sortWith(PriceComparator())
            filters.forEachIndexed { i, _ ->
                rows.add(FilterInfo.newInstance(filters.getString(i),1))
            }
            // With filter "All" and three matches the title reads "All(3)", spanning 8.
            rows.add(BlockTitleInfo.newInstance(this@GameListPresenter.filter+"("+games.size+")", 8))

            uiThread {
                // Filter rows and the title are handed over before the games.
                getView()?.updateRoles(rows)
                getView()?.updateRoles(games)

                done(true)
            }
        }
    }

    // highest price first
    private class PriceComparator : Comparator<IRole> {
        override fun compare(a: IRole, b: IRole): Int {
            val aPrice = (a as BaseGameInfo).sort_by_int
            val bPrice = (b as BaseGameInfo).sort_by_int
            // b is compared with a to reverse the order: prices 10 and 30 sort as 30, then 10.
            return bPrice.compareTo(aPrice)
        }
    }

}
