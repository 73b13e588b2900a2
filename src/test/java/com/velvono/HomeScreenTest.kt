/*
 * Drives the real main activity through AppRun and checks what the home screen shows: the title
 * row, the engine cells, the bottom row and the result counter. It then runs a magnet search from
 * the search screen and switches engines by tapping a cell. It also loads a further page by
 * scrolling past the end and uses a row's open, copy and more-dialog actions. Along the way it
 * checks that a rebound view holder keeps nothing stale, that a configuration change recreates the
 * activity without exit clean-up, and that a removed home fragment ignores later results. Row
 * counts such as 5 and 7 come from the local site's answers for each key.
 */
package com.velvono

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Process
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.velvono.data.GlobeSetting
import com.velvono.data.info.BlockTitleInfo
import com.velvono.data.info.base.IRole
import com.velvono.magnet.link.R
import com.velvono.miniworld.MainActivity
import com.velvono.miniworld.fragment.tab_home.HomeFragment
import com.velvono.miniworld.fragment.tab_home.PlaceholderRole
import com.velvono.miniworld.holder.ItemViewHolder
import com.velvono.miniworld.role.MagnetRole
import com.velvono.miniworld.search.MagnetSearch
import com.velvono.miniworld.search.ResourceSearcher
import com.velvono.ui.fragment.comment.SearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast

/** Home screen, magnet search, engine switch / next page and row actions, through the running app. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    /**
     * Keeps only result rows, leaving out the title, engine cells, placeholders and the bottom
     * row.
     */
    private fun rows(home: HomeFragment) = home.mAdapter.mElements.filterIsInstance<MagnetRole>()

    /** Lays the screen out (short, so the list scrolls) and returns the row view at [pos]. */
    private fun viewAt(home: HomeFragment, pos: Int): View {
        val root = home.activity!!.window.decorView
        val rv = home.mRecycleView
        rv.scrollToPosition(pos)
        // A 900 px tall screen is shorter than the list, so rows really scroll out of view.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 900)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    @Test
    fun startShowsTitleCellsBottomRowCounterAndPages() {
        val home = AppRun.home()
        val roles = home.mAdapter.mElements
        val key = SearchFragment.getSearchKey("探索频道")
        // The title joins the search key with the engine count, here 2.
        assertEquals("$key · 2个引擎", (roles[0] as BlockTitleInfo).name)
        // Indexes 1 to 6 are all ResourceSearcher cells although only two engines exist; a later
        // test skips the cells with an empty baseUrl.
        assertEquals(6, roles.subList(1, 7).filterIsInstance<ResourceSearcher>().size)
        assertEquals(IRole.TYPE.SELF_1, roles[7].type)
        assertEquals("+5", home.settingView!!.text.toString())
        assertEquals(MagnetSearch.results.size.toString(), home.resultView!!.text.toString())
        // an engine cell bound again to a placeholder keeps nothing of the engine
        val cell = viewAt(home, 1)
        val name = cell.findViewById<TextView>(R.id.engineName)!!
        // The first cell shows the abbreviation of local_html: first and last letters in upper
        // case, giving "LL".
        assertEquals("LL", name.text.toString())
        (home.mRecycleView.getChildViewHolder(cell) as ItemViewHolder).bind(PlaceholderRole())
        assertEquals("", name.text.toString())
        // Rebinding to a placeholder must clear both the text and all four compound drawables, or
        // a recycled cell would show the old engine.
        assertTrue(name.compoundDrawables.all { it == null })
        // a configuration change (here the language) recreates the screen: no exit clean-up, the process lives on
        val boots = GlobeSetting.bootCount
        val turned = Robolectric.buildActivity(MainActivity::class.java).setup()
        val before = turned.get()
        turned.configurationChange(Configuration(before.resources.configuration).apply { setLocale(java.util.Locale.GERMANY) })
        // A configuration change yields a new activity instance rather than updating the old one.
        assertTrue(turned.get() !== before)
        assertTrue(AppRun.idleUntil { AppRun.find(turned.get().supportFragmentManager, HomeFragment::class.java)?.view != null })
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
        assertEquals(boots, GlobeSetting.bootCount)
        // a home screen that is gone gets no more results
        val counter = home.resultView!!
        home.fragmentManager!!.beginTransaction().remove(home).commitNowAllowingStateLoss()
        // Set by hand so that any write from publishResults after the removal would overwrite it.
        counter.text = "gone"
        MagnetSearch.publishResults(ArrayList(), MagnetSearch.getEngines()[0])
        assertEquals("gone", counter.text.toString())
    }

    @Test
    fun searchScreenKeyShowsFirstEngineRowsHighlightedAndStopsEngines() {
        val home = AppRun.home()
        home.view!!.findViewById<View>(R.id.btn_search)!!.performClick()
        var screen: SearchFragment? = null
        // The search screen appears asynchronously; the found fragment is kept in screen once its
        // view exists.
        assertTrue(AppRun.idleUntil { AppRun.find(home.activity!!.supportFragmentManager, SearchFragment::class.java).also { screen = it }?.view != null })
        screen!!.mEditText.setText("open movie")
        screen!!.mSend.performClick()
        AppRun.searchDone()
        val rows = rows(home)
        val current = MagnetSearch.currentEngine!!
        // For this key the first engine gives 7 rows over two pages, 5 and 2.
        assertEquals(7, rows.size)
        assertTrue(rows.all { it.title == current.baseUrl && it.pageCount == 2 })
        // The counter totals the rows of both engines: 7 + 7.
        assertEquals("14", home.resultView!!.text.toString())
        // Each engine stops with page 7 and limit 3: the same 7 rows, with page 3 the first empty
        // request (see MagnetSearchTest).
        assertTrue(MagnetSearch.getEngines().all { it.page == 7 && it.limit == 3 })
        val row = viewAt(home, home.mAdapter.mElements.indexOf(rows[0]))
        // The row's engine label is the page label for page 1 plus a star suffix.
        assertEquals(MagnetSearch.getPageLabel(current.baseUrl, 1) + " ★★", row.findViewById<TextView>(R.id.engineName)!!.text.toString())
        // the key words are marked in the description (the names hold neither word)
        val des = row.findViewById<TextView>(R.id.des)!!.text
        assertEquals(rows[0].content.trim(), des.toString().trim())
        // Each marked key word is wrapped in b and big, so two words give exactly two StyleSpans;
        // the names hold neither word, so no span comes from them.
        assertTrue(des is Spanned && des.getSpans(0, des.length, StyleSpan::class.java).size == 2)
        // a keyword with no match ends with no rows and the engines stopped
        AppRun.search(home, "xyz")
        assertEquals(0, rows(home).size)
    }

    @Test
    fun tappingOtherEngineShowsItsRowsAndPullingUpLoadsNextPage() {
        MagnetSearch.saveMaxPage(1)
        // Max page 1 holds only for the start and first search; finally restores 5 so the later
        // scroll can reach page 2.
        val home = try { AppRun.home().also { AppRun.search(it, "open movie") } } finally { MagnetSearch.saveMaxPage(5) }
        val first = MagnetSearch.currentEngine!!
        assertEquals(5, rows(home).size)
        // Skips the placeholder cells with an empty baseUrl and the engine that is already
        // current.
        val other = home.mAdapter.mElements.indexOfFirst { it is ResourceSearcher && it.baseUrl.isNotEmpty() && it !== first }
        viewAt(home, other).performClick()
        val second = MagnetSearch.currentEngine!!
        assertTrue(second !== first)
        // After the tap the list holds only the new engine's 5 first-page rows.
        assertEquals(List(5) { second.baseUrl }, rows(home).map { it.title })
        // pulling up past the end asks the current engine for page 2
        viewAt(home, 0)
        home.mRecycleView.scrollBy(0, 5000)
        assertTrue(AppRun.idleUntil { rows(home).size == 7 })
        // The scroll past the end adds page 2 of the same engine: 5 rows from page 1, then 2 more.
        assertEquals(listOf(1, 1, 1, 1, 1, 2, 2), rows(home).map { it.page })
        assertTrue(rows(home).all { it.title == second.baseUrl })
    }

    @Test
    fun rowTapOpensCopyCopiesAndMoreListsActions() {
        // Adds one extra entry to the more dialog, after the built-in ones.
        AppRun.params("more_action" to """[{"name":"Copy tracker","value":"udp://tracker.example:80"}]""")
        val home = AppRun.home()
        AppRun.search(home, "ubuntu")
        val link = "magnet:?xt=urn:btih:075fa4b5250424fc666df4e5c015990ad377fcf8"
        val role = rows(home).single()
        assertEquals(link, role.keyword)
        val app = RuntimeEnvironment.getApplication()
        fun clipText() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // Pops the next started activity from the shadow, so each call sees a new intent only.
        fun opened() = shadowOf(app).nextStartedActivity.let { it.action to it.dataString }
        val row = viewAt(home, home.mAdapter.mElements.indexOf(role))
        // Tapping the row itself opens the magnet link with ACTION_VIEW.
        row.performClick()
        assertEquals(Intent.ACTION_VIEW to link, opened())
        row.findViewById<View>(R.id.txt_copy)!!.performClick()
        assertEquals(link, clipText())
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(link))
        // The wanted result per dialog item by index: items 0 to 2 copy the link, name and
        // content, item 3 (null) opens the link, and item 4 copies the configured value.
        val expected = listOf(link, role.name, role.content, null, "udp://tracker.example:80")
        expected.forEachIndexed { i, want ->
            row.findViewById<View>(R.id.btn_more)!!.performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            val items = dialog.listView.adapter
            // Four built-in entries plus the one from more_action.
            assertEquals(5, items.count)
            assertEquals("Copy tracker", items.getItem(4).toString())
            shadowOf(dialog).clickOnItem(i)
            // A condition that never holds just lets pending work run for the bounded wait.
            AppRun.idleUntil(100) { false }
            if (want == null) assertEquals(Intent.ACTION_VIEW to link, opened()) else assertEquals(want, clipText())
        }
    }
}
