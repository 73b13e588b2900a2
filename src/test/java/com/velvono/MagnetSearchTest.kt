/*
 * Tests MagnetSearch and its two engines against the local site: one reads JSON replies and one
 * reads HTML through regex groups. Before each test the parameters are reset and the engines are
 * taken in a fixed order. The tests cover how startPage maps a page number to the request index,
 * and the per-day page cache and link typing. They also cover the matching, highlighting and label
 * helpers, and the background search that stops at the max page or at the first empty page.
 */
package com.velvono

import com.common.util.DateUtils
import com.velvono.chat.DownloadUtil
import com.velvono.chat.TextCleaner
import com.velvono.data.GlobeSetting
import com.velvono.magnet.link.R
import com.velvono.miniworld.role.MagnetRole
import com.velvono.miniworld.search.MagnetSearch
import com.velvono.miniworld.search.ResourceSearcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the magnet search rests on, against the local site's two engines. */
@RunWith(RobolectricTestRunner::class)
class MagnetSearchTest {
    private lateinit var html: ResourceSearcher
    private lateinit var json: ResourceSearcher

    @Before
    fun engines() {
        // Runs before each test so that engine state and results from another test do not carry
        // over.
        AppRun.params()
        MagnetSearch.reset()
        MagnetSearch.getEngines().let { html = it[0]; json = it[1] }
        // Later tests depend on index 0 being the HTML engine and index 1 the JSON one.
        assertEquals(listOf("local_html", "local_json"), listOf(html.baseUrl, json.baseUrl))
    }

    @Test
    fun jsonAndRegexEnginesParseThePageTheirStartPageGives() {
        // page 2 is request index 2 for start_page 1 and index 1 for start_page 0: rows 6-7 either way
        val j = json.search("open movie", 2)
        assertEquals(1, json.startPage)
        assertEquals(listOf("Elephants Dream 1080p", "Cosmos Laundromat 1080p"), j.map { it.name })
        assertEquals("The first Blender open movie 820 MB ", j[0].content)
        assertEquals("magnet:?xt=urn:btih:1feb4d0000769996b2a1c2940f405ec599988aa5", j[0].keyword)
        // Every row records its page, the total of 2 pages for this key, the engine's baseUrl as
        // title and the magnet type.
        assertTrue(j.all { it.page == 2 && it.pageCount == 2 && it.title == "local_json" && it.engine == MagnetRole.EngineType.MAGNET })
        val h = html.search("open movie", 2)
        assertEquals(0, html.startPage)
        // regex groups fill url/name/des, magnet_pre is put before the link, whitespace is removed
        // and the name is cut out of the description
        assertEquals(listOf("ElephantsDream1080p", "CosmosLaundromat1080p"), h.map { it.name })
        assertEquals("ThefirstBlenderopenmovie,820MB", h[0].content)
        // Both engines yield the same links for the same rows.
        assertEquals(j.map { it.keyword }, h.map { it.keyword })
        assertTrue(h.all { it.page == 2 && it.pageCount == 2 && it.title == "local_html" })
        // Page 3 of this key is empty, and an unknown key gives no rows on page 1.
        assertEquals(0, json.search("open movie", 3).size + html.search("xyz", 1).size)
    }

    @Test
    fun cachedPageIsReadBackTheSameDayAndLinksAreTypedAndNormalised() {
        val url = "http://127.0.0.1:${AppRun.port}/magnet/api?q=cached+only&p=1"
        // a JSONP wrapper is cut off; a link with pan.baidu is PAN (even inside a magnet) and kept as is
        MagnetSearch.cachePage(url, """cb({"data":{"list":[{"title":"A","hash":"AB CD&dn=x"},{"title":"B","hash":"pan.baidu.com/s/Ab&p=1"}]}});""")
        val day = DateUtils.dayOf(DateUtils.now())
        val key = "#magnet#" + DownloadUtil.Md5(url).getShortHash()
        // The cache key is "#magnet#" plus the url's short hash plus today's day number.
        assertTrue(GlobeSetting.BOOK_DELETE_ABLE.read<String>(key + day, "").startsWith("cb("))
        // Yesterday's key holds nothing, so a cached page only counts on the day it was stored.
        assertEquals("", GlobeSetting.BOOK_DELETE_ABLE.read(key + (day - 1), ""))
        // The JSON engine has start_page 1, so its page 1 url is exactly the one cached above and
        // the stored text is used.
        val rows = json.search("cached only", 1)
        // "AB CD&dn=x" becomes "abcd": lower case, spaces removed and the part from "&" dropped.
        // The second hash, with the pan marker, is kept as given.
        assertEquals(listOf("magnet:?xt=urn:btih:abcd", "magnet:?xt=urn:btih:pan.baidu.com/s/Ab&p=1"), rows.map { it.keyword })
        assertEquals(listOf(MagnetRole.EngineType.MAGNET, MagnetRole.EngineType.PAN), rows.map { it.engine })
        // After these rows the engine's linkType is PAN.
        assertEquals(MagnetRole.EngineType.PAN, json.linkType)
    }

    @Test
    fun matchCountHighlightAbbreviateAndPageLabel() {
        // Case-insensitive: "movie" is found in the content and "sintel" in the name, while "x"
        // matches nothing, giving 2.
        assertEquals(2, MagnetSearch.countMatches(MagnetRole().also { it.name = "Sintel"; it.content = "open MOVIE" }, "movie  sintel x"))
        // Runs of spaces split the keys and empty pieces are dropped.
        assertEquals(listOf("a", "b"), MagnetSearch.splitKeys(" a  b "))
        val mark = { s: String -> "<b><big>" + TextCleaner.instance.wrapWithColor(s, R.color.colorActionBar) + "</big></b>" }
        // every word is marked case-insensitively, regex characters in a word are taken literally
        assertEquals("${mark("Open")} ${mark("MOVIE")} (${mark("c++")})", MagnetSearch.highlight("Open MOVIE (c++)", "open movie c++"))
        // First and last letters in upper case: local_json gives L and N, a one-letter name
        // repeats its letter, and an empty name stays empty.
        assertEquals(listOf("LN", "AA", ""), listOf("local_json", "a", "").map { MagnetSearch.abbreviate(it) })
        // The label is the abbreviation, a space, the page number and a fixed suffix.
        assertEquals("LN 3页", MagnetSearch.getPageLabel("local_json", 3))
    }

    @Test
    fun searchTaskStopsAtMaxPageOrAtAnEmptyPage() {
        try {
            MagnetSearch.saveMaxPage(1)
            MagnetSearch.load("open movie")
            // Waits until both engines report STOP, with a generous bound for the background work.
            assertTrue(AppRun.idleUntil(20000) { MagnetSearch.getEngines().all { it.state == ResourceSearcher.RunState.STOP } })
            // Lets results still being published after STOP arrive before counting.
            AppRun.idleUntil(200) { false }
            // With max page 1 each engine stops at limit 1 after 5 rows.
            assertEquals(listOf(1 to 5, 1 to 5), MagnetSearch.getEngines().map { it.limit to it.page })
            // 5 rows from each of the two engines.
            assertEquals(10, MagnetSearch.results.size)
            // "1080p" fills exactly page 1: the empty page 2 ends both engines before max page 5
            MagnetSearch.saveMaxPage(5)
            // Clears results and engine state before the second search.
            MagnetSearch.reset()
            MagnetSearch.load("1080p")
            assertTrue(AppRun.idleUntil(20000) { MagnetSearch.getEngines().all { it.state == ResourceSearcher.RunState.STOP } })
            AppRun.idleUntil(200) { false }
            // limit 2 shows that page 2 was asked for and came back empty, which stopped both
            // engines.
            assertEquals(listOf(2 to 5, 2 to 5), MagnetSearch.getEngines().map { it.limit to it.page })
        } finally {
            // Max page is stored, so it is restored even if an assertion fails.
            MagnetSearch.saveMaxPage(5)
        }
    }
}
