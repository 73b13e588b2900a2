/*
 * Tests the home screen's max-page selector, the tidy list that groups search results, and the
 * search screen with its history and hot entries. All of them run in MainActivity against the
 * local site that AppRun serves. Each test first calls home(), which also records the activity
 * that every other helper reads, so it has to run before them. Screens are reached by clicks and
 * found with open(). Text is fed through type(), and rows are read from the adapter or laid out
 * with row() when a row view itself must be clicked. Waits whose condition is false just let the
 * main looper run for that long.
 */
package com.velvono

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import com.velvono.data.Res
import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.IRole
import com.velvono.magnet.link.R
import com.velvono.miniworld.MainActivity
import com.velvono.miniworld.fragment.tab_home.HomeFragment
import com.velvono.miniworld.fragment.tab_home.SimpleSettingFragment
import com.velvono.miniworld.fragment.tab_home.TidyMagnetListFragment
import com.velvono.miniworld.role.MagnetRole
import com.velvono.miniworld.search.MagnetSearch
import com.velvono.miniworld.search.ResourceSearcher
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.fragment.comment.SearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Max pages selector, tidy list, search screen, run from MainActivity on the local site. */
@RunWith(RobolectricTestRunner::class)
class TidySearchTest {
    /**
     * This is set by home(), and every helper that touches the fragment manager or the window
     * reads it.
     */
    private lateinit var activity: MainActivity

    private fun home(): HomeFragment = AppRun.home().also { activity = it.activity as MainActivity }

    /** Lays the screen out so the lists bind their rows, then gives the row view at [pos]. */
    private fun row(f: RoleFragment<*, *>, pos: Int): View {
        val root = activity.window.decorView
        // Measures and lays out the whole window at 1080 by 1920 so the RecyclerView binds rows at
        // all.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        f.mRecycleView.scrollToPosition(pos)
        // Scrolling only asks for a new layout, so a second layout pass is needed before the row
        // at pos has a view holder. Without it the lookup is null and the !! throws.
        root.layout(0, 0, 1080, 1920)
        return f.mRecycleView.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun <T : RoleFragment<*, *>> open(type: Class<T>): T {
        var f: T? = null
        assertTrue(AppRun.idleUntil { AppRun.find(activity.supportFragmentManager, type).also { f = it }?.view != null })
        // After the view exists, this idles another 300 so the screen's first load fills the
        // adapter.
        AppRun.idleUntil(300) { false }
        return f!!
    }

    private fun type(f: RoleFragment<*, *>, text: String) {
        f.mEditText.setText(text)
        // The send button takes whatever text is in the editor, so the text must be set before the
        // click.
        f.mSend.performClick()
        AppRun.idleUntil(500) { false }
    }

    private fun magnets(f: RoleFragment<*, *>) = f.mAdapter.mElements.filterIsInstance<MagnetRole>()

    private fun pick(item: Int): AlertDialog {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Clicks an item in the most recent dialog and idles so the choice is applied.
        shadowOf(dialog).clickOnItem(item)
        AppRun.idleUntil(500) { false }
        return dialog
    }

    @Test
    fun maxPagesSelector() {
        val home = home()
        home.settingView!!.performClick()
        // The title is the hint with its x replaced by the stored page limit.
        assertEquals(Res.str(R.string.hint_max_page).replace("x", "${MagnetSearch.loadMaxPage()}"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
        pick(1)
        assertEquals(10, MagnetSearch.loadMaxPage())
        assertEquals("+10", home.settingView!!.text.toString())
        // Picking item 1 stores 10, shows it as +10 on the button, and restarts the running search
        // with that limit. Item 4 gives 30 in the same way.
        assertEquals(10, MagnetSearch.maxPage) // the search restarted with the new limit
        // the title row opens the same selector
        row(home, 0).performClick()
        pick(4)
        assertEquals("+30", home.settingView!!.text.toString())
        assertEquals(30, MagnetSearch.maxPage)
        // item 6: the market; without a market app a toast
        row(home, 0).performClick()
        pick(6)
        assertEquals("market", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.data!!.scheme)
        // From here, startActivity fails when no activity resolves the intent. That is how the
        // no-market toast is reached, and the limit stays at 30.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        row(home, 0).performClick()
        pick(6)
        assertEquals(Res.str(R.string.hint_no_market), ShadowToast.getTextOfLatestToast())
        assertEquals("+30", home.settingView!!.text.toString())
        // item 5: the settings screen
        row(home, 0).performClick()
        pick(5)
        assertNotNull(open(SimpleSettingFragment::class.java))
    }

    @Test
    fun tidyListMergesRepeatsAndFilters() {
        val home = home()
        AppRun.search(home, "open movie")
        // This query on the local site counts 14 results.
        assertEquals("14", home.resultView!!.text.toString())
        (home.resultView!!.parent as View).performClick()
        // Clicking the count's parent view opens the tidy list.
        val tidy = open(TidyMagnetListFragment::class.java)
        val rows = tidy.mAdapter.mElements
        // 7 unique links, the repeat title, then the 7 repeats marked selected
        assertEquals(15, rows.size)
        assertEquals(Res.str(R.string.tidy_result_repeat), rows[7].name)
        assertEquals(List(7) { false } + List(7) { true }, magnets(tidy).map { it.isSelected })
        assertEquals(magnets(tidy).take(7).map { it.keyword }.toSet(), magnets(tidy).drop(7).map { it.keyword }.toSet())
        // The title's numbers here are 14 in all, 7 matched, 0 unmatched and 7 repeated.
        assertEquals("共14条，匹配7条，未匹配0条，重复7条", tidy.presenter.titleView!!.text.toString())
        // every typed word must match, in any case
        type(tidy, "SINTEL  1080p")
        // The text is split on runs of spaces and each word is matched regardless of case. Both
        // the unique row and the repeat row of one link survive the filter.
        assertEquals(List(2) { "magnet:?xt=urn:btih:cc2dfe36ce5db4d3ab198e7e7108998cda67c7f5" }, tidy.mAdapter.mElements.map { (it as MagnetRole).keyword })
        assertEquals("SINTEL  1080p", MagnetSearch.lastSearchKey)
        activity.onBackPressed()
        AppRun.idleUntil(500) { false }
        // Leaving the tidy list clears the filter key.
        assertEquals("", MagnetSearch.lastSearchKey)
    }

    @Test
    fun tidyRulesSortAndPage() {
        val home = home()
        // Links repeat every 24 and pageCount cycles through 0 to 3 by i % 4. Items 24 to 29
        // repeat links 0 to 5, giving 6 repeats. Of the 24 unique items, 0, 4, 8, 12, 16 and 20
        // have count 0 and are unmatched, which leaves 18 matched.
        MagnetSearch.results.clear()
        // 24 different links with match counts 0-3, then 6 repeats of the first links
        MagnetSearch.results.addAll((0 until 30).map { i ->
            MagnetRole().apply { name = "n$i"; content = "c$i"; keyword = "magnet:?xt=urn:btih:${i % 24}"; pageCount = i % 4 }
        })
        (home.resultView!!.parent as View).performClick()
        val tidy = open(TidyMagnetListFragment::class.java)
        // The first page holds 20 rows, ordered by match count from highest to lowest.
        assertEquals(20, tidy.mAdapter.mElements.size)
        val counts = magnets(tidy).map { it.pageCount }
        assertEquals(counts.sortedDescending(), counts)
        assertEquals("共30条，匹配18条，未匹配6条，重复6条", tidy.presenter.titleView!!.text.toString())
        tidy.loadMore()
        AppRun.idleUntil(300) { false }
        // loadMore adds the rest: 24 unique rows, the repeat title and 6 repeats make 31. A
        // further call adds nothing.
        assertEquals(31, tidy.mAdapter.mElements.size)
        assertEquals(List(24) { false } + List(6) { true }, magnets(tidy).map { it.isSelected })
        tidy.loadMore()
        AppRun.idleUntil(300) { false }
        assertEquals(31, tidy.mAdapter.mElements.size)
    }

    @Test
    fun searchScreenSendsKeyAndRunsHomeSearch() {
        val home = home()
        home.view!!.findViewById<View>(R.id.btn_search)!!.performClick()
        val screen = open(SearchFragment::class.java)
        type(screen, "ubuntu")
        // Sending closes the search screen and starts the home search, which AppRun.searchDone
        // waits for.
        AppRun.searchDone()
        assertNull(AppRun.find(activity.supportFragmentManager, SearchFragment::class.java))
        // Once a key has been sent, it is returned here rather than the given x.
        assertEquals("ubuntu", SearchFragment.getSearchKey("x"))
        assertEquals(listOf("magnet:?xt=urn:btih:075fa4b5250424fc666df4e5c015990ad377fcf8"), magnets(home).map { it.keyword })
        // the key went into the history and was posted to the search topic
        home.view!!.findViewById<View>(R.id.btn_search)!!.performClick()
        val again = open(SearchFragment::class.java)
        val shown = again.mAdapter.mElements
        assertEquals("ubuntu", shown.first { it.type == IRole.TYPE.SEARCH_HISTORY }.content)
        assertTrue(shown.any { it.type == IRole.TYPE.SEARCH && it.content == "ubuntu" })
    }

    /** Comments of the search topic as the service holds them: content to praise count. */
    private fun topic(): Map<String, String> {
        val got = HashMap<String, String>()
        // The idle after this call has to cover the load, or the map comes back empty.
        CommentAPI.loadTopic(com.velvono.data.RequestCode.INSTANCE.getTOPIC_SEARCH_KEY(), "", "", object : OnSocialCallBack() {
            override fun OnFail(msg: String) {}
            override fun OnSucceed() {
                (mComments as List<CommentInfo>).forEach { got[it.content] = it.praiseCount }
            }
        })
        AppRun.idleUntil(500) { false }
        return got
    }

    @Test
    fun searchHistoryAndHotRules() {
        val home = home()
        home.view!!.findViewById<View>(R.id.btn_search)!!.performClick()
        var screen = open(SearchFragment::class.java)
        // a blank key is refused with the input panel's hint
        type(screen, "   ")
        // A blank key gives the toast and leaves the screen open, so back is pressed to close it.
        assertEquals(Res.str(R.string.hint_no_blank), ShadowToast.getTextOfLatestToast())
        assertNotNull(AppRun.find(activity.supportFragmentManager, SearchFragment::class.java))
        activity.onBackPressed()
        assertTrue(AppRun.idleUntil { AppRun.find(activity.supportFragmentManager, SearchFragment::class.java) == null })
        // alpha is sent twice, so the history has to merge the two and the topic has to handle the
        // repeat.
        for (key in listOf("alpha", "beta", "alpha")) {
            home.view!!.findViewById<View>(R.id.btn_search)!!.performClick()
            screen = open(SearchFragment::class.java)
            type(screen, key)
        }
        home.view!!.findViewById<View>(R.id.btn_search)!!.performClick()
        screen = open(SearchFragment::class.java)
        val history = { screen.mAdapter.mElements.filter { it.type == IRole.TYPE.SEARCH_HISTORY }.map { it.content } }
        // newest first, one entry per text
        assertEquals(listOf("alpha", "beta"), history().take(2))
        assertEquals(1, history().count { it == "beta" })
        assertEquals("alpha", SearchFragment.getSearchKey("x"))
        // an entry can be removed
        row(screen, 2).findViewById<View>(R.id.img)!!.performClick()
        // Tapping the image in row 2 removed the entry there, which was beta.
        assertFalse(history().contains("beta"))
        // "alpha" was posted once, then the second send praised that comment instead of posting again
        assertEquals("1", topic()["alpha"])
        // tapping a hot entry searches it and praises it
        val pos = screen.mAdapter.mElements.indexOfFirst { it.type == IRole.TYPE.SEARCH && it.content == "alpha" }
        // Tapping a hot entry runs the home search with its text and praises its comment, which
        // raises the count from 1 to 2.
        row(screen, pos).performClick()
        AppRun.searchDone()
        assertEquals("alpha", home.presenter.mKey)
        assertEquals("2", topic()["alpha"])
    }
}
