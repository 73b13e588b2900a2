/*
 * Drives the news feed, the article and gallery page, the video page and the picture pager through
 * the real activity, with rows served by the local site for one search key. Afterwards it checks
 * ToutiaoSpider's role building, SpiderTools' field and url helpers and WebViewFragment's page
 * cutting directly. startApp, feed and openPage chain the steps each UI test needs, each waiting
 * until its screen has what the next step reads. withParser edits the loaded "tt" parser section
 * in place, so its finally block puts the saved entries back, or every later test would see the
 * change.
 */
package com.velvono

import android.net.Uri
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageView
import cn.jzvd.JZVideoPlayerStandard
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.velvono.data.GlobeSetting
import com.velvono.data.info.BlockTitleInfo
import com.velvono.data.info.FavoriteMgr
import com.velvono.data.info.ImageInfo
import com.velvono.data.info.ParserInfo
import com.velvono.data.info.VideoInfo
import com.velvono.data.info.base.IHtml
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.SpiderTools
import com.velvono.data.spider.ToutiaoSpider
import com.velvono.magnet.link.R
import com.velvono.miniworld.MainActivity
import com.velvono.ui.FavAbleFragment
import com.velvono.ui.diamon.CaptureWebView
import com.velvono.ui.diamon.DiamondFragment
import com.velvono.ui.fragment.comment.CommentFragment
import com.velvono.ui.fragment.helper.FragmentStarter
import com.velvono.ui.fragment.news.NewsFragment
import com.velvono.ui.fragment.news.TouTiaoFragment
import com.velvono.ui.fragment.news.WebViewFragment
import com.velvono.ui.fragment.picture.PictureFragment
import com.velvono.ui.fragment.picture.PicturesFragment
import com.velvono.ui.view.CoordinatorTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** News feed, article page, video page, pictures; then the parser rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class NewsArticleTest {
    /**
     * The same key feeds the search argument, the expected content and the expected urls, where it
     * is encoded as "open+movie".
     */
    private val key = "open movie"

    /** The app started, once its main fragment (of this activity, not an earlier test's) is the root. */
    private fun startApp(): MainActivity = AppRun.start().also { act ->
        assertTrue(AppRun.idleUntil { FragmentStarter.rootFragment()?.activity === act })
    }

    private fun feed(): Pair<MainActivity, NewsFragment> {
        val act = startApp()
        val news = NewsFragment.FACTORY.createWithSearch(key)
        FragmentStarter.start(news)
        // The first feed page gives 11 rows, so waiting for 11 means the page is fully loaded.
        assertTrue(AppRun.idleUntil { news.view != null && news.mAdapter.mElements.size >= 11 })
        return act to news
    }

    /** Clicks a row the app's way and waits for the article/gallery page with its comment title. */
    private fun openPage(act: MainActivity, news: NewsFragment, row: IRole): WebViewFragment {
        // Goes through the fragment's factory with position 0, the same path a real tap takes.
        news.mFactory.onClick(row, act, 0)
        var web: WebViewFragment? = null
        assertTrue(AppRun.idleUntil {
            web = AppRun.find(act.supportFragmentManager, WebViewFragment::class.java)
            // The comment title arrives after the page content, so its presence means both are in.
            web?.view != null && web!!.mAdapter.mElements.any { it is BlockTitleInfo }
        })
        return web!!
    }

    /**
     * Depth-first: a matching view is returned without looking inside it, and a null view gives an
     * empty list.
     */
    private fun <T : View> views(v: View?, type: Class<T>): List<T> = when {
        v == null -> emptyList()
        type.isInstance(v) -> listOf(type.cast(v))
        v is ViewGroup -> (0 until v.childCount).flatMap { views(v.getChildAt(it), type) }
        else -> emptyList()
    }

    /** Changes the "tt" parser section of the loaded mandi_spider config for [body], then puts it back. */
    private fun withParser(vararg change: Pair<String, Any?>, body: () -> Unit) {
        val tt = GlobeSetting.ALL_Parser.value().getJSONObject("tt")
        // A copy of the entries taken before any change.
        val saved = HashMap(tt)
        // A null value removes the key, so a test can switch a rule off.
        change.forEach { if (it.second == null) tt.remove(it.first) else tt[it.first] = it.second }
        // Clearing before putAll also drops keys that the change added.
        try { body() } finally { tt.clear(); tt.putAll(saved) }
    }

    @Test
    fun newsFeedRowsNewestFirstPagedBy12() {
        val (act, news) = feed()
        val rows = news.mAdapter.mElements
        // 12 items asked, item #6 has no creator: 11 rows, newest first
        assertEquals(11, rows.size)
        assertFalse(rows.any { it.name.endsWith("#6") })
        // time_long descending means newest first.
        assertEquals(rows.map { it.time_long }.sortedDescending(), rows.map { it.time_long })
        val article = rows[0] as IHtml
        assertEquals(IRole.TYPE.ARTICLE to "What is new about $key, part 1.", rows[0].type to rows[0].content)
        // The article url keeps the key as the encoded query.
        assertTrue(article.url.endsWith("/toutiao/article/0/?q=open+movie"))
        val site = article.url.substringBefore("article/")
        // Large and list images sit under the same site root with different folders.
        assertEquals(listOf(site + "large/article0-0.png") to listOf(site + "list/article0-0.png"), rows[0].imgs to rows[0].imgsSmall)
        // The shown time is the formatted time_long.
        assertEquals(com.common.util.DateUtils.formatTime(rows[0].time_long), rows[0].time)
        val video = rows[1] as VideoInfo
        assertEquals("137", video.play_count)
        assertEquals("7" to "13", video.replyCount to video.praiseCount)
        assertEquals(IRole.TYPE.PICTURE to 3, rows[2].type to rows[2].imgs.size)
        // next page: offset 12 gives the last two; item 13 only has a datetime text and sorts last
        news.loadMore()
        assertTrue(AppRun.idleUntil { rows.size == 13 })
        // #14 has a time_long, so the empty text is expected; #13 has none, keeps its raw datetime
        // text and sorts last.
        assertEquals(listOf("#14" to "", "#13" to "2024-06-01 08:00"),
                rows.drop(11).map { it.name.substringAfterLast(" ") to (if (it.time_long == 0L) it.time else "") })
        // TouTiaoFragment reads the same key argument and the same feed
        val tt = TouTiaoFragment().apply { arguments = Bundle().apply { putString(TouTiaoFragment.getSearchArgKey(), key) } }
        FragmentStarter.start(tt)
        assertTrue(AppRun.idleUntil { tt.view != null && tt.mAdapter.mElements.size == 11 })
        assertEquals(rows.take(11).map { it.name }, tt.mAdapter.mElements.map { it.name })
    }

    @Test
    fun articlePageShowsCutHtmlThenCommentsAndTogglesFavourite() {
        val (act, news) = feed()
        val row = news.mAdapter.mElements[0]
        val web = openPage(act, news, row)
        val elements = web.mAdapter.mElements
        // The page content is always the first element and the comment title the second.
        val page = elements[0] as WebViewFragment.WebViewInfo
        // cut between <article> and </article> (flags left out), tags stripped, replace map applied
        assertEquals("<h3>${row.name}</h3><br/>${row.name}<br/>$key keeps its players busy: here is what changed this week." +
                "<br/><br/>Read the whole story on the site.<br/>Part 1 of the series ends here.<br/>", page.html)
        assertTrue(elements[1] is BlockTitleInfo)
        assertTrue(AppRun.idleUntil { views(web.view, WebView::class.java).isNotEmpty() })
        val webView = views(web.view, WebView::class.java)[0]
        // The WebView is given formatHtml of the page html, not the raw html.
        assertEquals(web.formatHtml(page.html), shadowOf(webView).lastLoadDataWithBaseURL.data)
        // favourite toggle on the toolbar's right button, icon follows
        val fav = AppRun.find(act.supportFragmentManager, FavAbleFragment::class.java)!!
        // The ParserInfo in the fragment's arguments identifies the favourite entry.
        val info = fav.arguments!!.getSerializable(FavAbleFragment.getArgParserKey()) as ParserInfo
        val right = fav.view!!.findViewById<CoordinatorTabLayout>(R.id.coordinatortablayout)!!.mToolbar.mRight!!
        fun icon() = shadowOf(views(right, ImageView::class.java)[0].drawable).createdFromResId
        // Two clicks bring both the stored state and the toolbar icon back to where they started.
        assertEquals(false to R.drawable.ic_favorite_border, FavoriteMgr.isFavorited(info) to icon())
        right.performClick()
        assertEquals(true to R.drawable.ic_favorite, FavoriteMgr.isFavorited(info) to icon())
        right.performClick()
        assertEquals(false to R.drawable.ic_favorite_border, FavoriteMgr.isFavorited(info) to icon())
    }

    @Test
    fun galleryPageShowsPicturesThatOpenThePager() {
        val (act, news) = feed()
        val row = news.mAdapter.mElements.first { it is ImageInfo }
        val web = openPage(act, news, row)
        // the page carries the image-only flag: no text, the row's pictures instead
        val pics = web.mAdapter.mElements.filterIsInstance<ImageInfo>()
        assertFalse(web.mAdapter.mElements.any { it is WebViewFragment.WebViewInfo })
        // Each picture is named "position / total", counting from 1.
        assertEquals(listOf("1 / 3", "2 / 3", "3 / 3"), pics.map { it.name })
        // The covers are the row's images in their order.
        assertEquals(row.imgs, pics.map { it.cover })
        // Clicking the second picture must open the pager at index 1.
        web.mFactory.onClick(pics[1], act, 0)
        var pager: ViewPager? = null
        assertTrue(AppRun.idleUntil {
            pager = AppRun.find(act.supportFragmentManager, PicturesFragment::class.java)?.view?.findViewById(R.id.horizontal_pager)
            pager?.currentItem == 1
        })
        assertEquals(3, pager!!.adapter!!.count)
        val pictures = AppRun.find(act.supportFragmentManager, PicturesFragment::class.java)!!
        // Waits for the pager's child fragments before reading their labels.
        assertTrue(AppRun.idleUntil { pictures.childFragmentManager.fragments.size >= 2 })
        assertTrue(pictures.childFragmentManager.fragments.filterIsInstance<PictureFragment>().map { it.mPos.text.toString() }.contains("2 / 3"))
    }

    @Test
    fun videoRowPlaysTheUrlFoundOnThePageWithCommentsTab() {
        val (act, news) = feed()
        val row = news.mAdapter.mElements.first { it is VideoInfo } as VideoInfo
        news.mFactory.onClick(row, act, 0)
        assertTrue(AppRun.idleUntil { AppRun.find(act.supportFragmentManager, DiamondFragment::class.java)?.view != null })
        // The favourite wrapper is in video mode for a video row.
        assertTrue(AppRun.find(act.supportFragmentManager, FavAbleFragment::class.java)!!.isVideoMode())
        val player = AppRun.find(act.supportFragmentManager, DiamondFragment::class.java)!!.view!!.findViewById<JZVideoPlayerStandard>(R.id.videoplayer)!!
        // The video url is found on the video page: site root plus the media path.
        val expected = row.url.substringBefore("video/") + "media/video1.mp4"
        assertTrue(AppRun.idleUntil { player.currentUrl == expected })
        assertTrue(AppRun.idleUntil { AppRun.find(act.supportFragmentManager, CommentFragment::class.java)?.view != null })
    }

    @Test
    fun videoWithoutPatternCapturesTheFirstMatchingRequest() {
        startApp()
        // Without a url pattern the page's requests are captured: the first one matching the mp4
        // pattern and not the ignore rule is played.
        withParser("video_url_pattern" to null, "video_capture_pattern" to "\\.mp4", "video_capture_ignore" to "ad.mp4") {
            val info = ParserInfo().apply { topicUrl = "http://127.0.0.1:${AppRun.port}/toutiao/video/1/"; topicName = "v" }
            val diamond = DiamondFragment.newInstance(info)
            FragmentStarter.start(diamond)
            assertTrue(AppRun.idleUntil { diamond.view != null })
            val capture = views(diamond.view, CaptureWebView::class.java).single()
            // The capture WebView loads the topic url itself.
            assertEquals(info.topicUrl, shadowOf(capture).lastLoadedUrl)
            val client = shadowOf(capture).webViewClient
            // p.js does not match, ad.mp4 is ignored, v.mp4 is the first match and w.mp4 comes
            // after it.
            listOf("http://h/p.js", "http://h/ad.mp4", "http://h/v.mp4", "http://h/w.mp4").forEach { client.shouldInterceptRequest(capture, request(it)) }
            val player = diamond.view!!.findViewById<JZVideoPlayerStandard>(R.id.videoplayer)!!
            // The player gets v.mp4, not the later w.mp4.
            assertTrue(AppRun.idleUntil { player.currentUrl == "http://h/v.mp4" })
        }
    }

    /**
     * A fixed GET request that differs only in its url.
     */
    private fun request(u: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(u)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun spiderRules() {
        AppRun.params()
        val spider = ToutiaoSpider()
        // has_video makes a VideoInfo whose play_count comes from play_effective_count.
        val video = spider.createRole(JSON.parseObject("""{"has_video":true,"play_effective_count":"9","image_detail":[{"url":"a"},{"url":"b"}]}"""))
        assertEquals("9", (video as VideoInfo).play_count)
        // Two images without video give a picture row with both urls.
        val gallery = spider.createRole(JSON.parseObject("""{"image_detail":[{"url":"a"},{"url":"b"}]}"""))
        assertEquals(IRole.TYPE.PICTURE to listOf("a", "b"), gallery.type to gallery.imgs)
        // A single image gives an article row and keeps no images.
        val single = spider.createRole(JSON.parseObject("""{"image_detail":[{"url":"a"}]}"""))
        assertEquals(IRole.TYPE.ARTICLE to 0, single.type to single.imgs.size)

        val j = JSON.parseObject("""{"a":"x toutiao 1","b":"","c":"y toutiao 3","d":"other"}""")
        // Of the values containing "toutiao" (a and c), the last in key order is returned.
        assertEquals("y toutiao 3", SpiderTools.optOneOf(j, "toutiao", "a", "b", "c", "d"))
        // An empty filter matches every value, so the last key's value, the empty b, is returned.
        assertEquals("", SpiderTools.optOneOf(j, "", "a", "b"))
        assertEquals(listOf("x toutiao 1", "y toutiao 3"), SpiderTools.optAllOf(j, "toutiao", "a", "b", "c", "d"))
        // All matches are returned in key order, empty values included.
        assertEquals(listOf("other", ""), SpiderTools.optAllOf(j, "", "d", "b"))

        // A protocol-relative url gets http: in front; a full url is left unchanged.
        assertEquals("http://h/p.png", SpiderTools.formatUrl("//h/p.png"))
        assertEquals("http://h/p.png", SpiderTools.formatUrl("http://h/p.png"))
        // The default ParserInfo gives the local search url, with the offset and the keyword
        // placed as passed, "+" not re-encoded.
        assertEquals("http://127.0.0.1:${AppRun.port}/toutiao/search/?offset=24&keyword=a+b",
                SpiderTools.readRequest(ParserInfo(), "24", "a+b"))
    }

    @Test
    fun pageCuttingRules() {
        AppRun.params()
        val web = WebViewFragment()
        val flags = JSONArray(listOf("<x>", "<div>"))
        // "<div>" starts at 2 and is 5 long: false returns the index after the flag (7), true
        // returns its start (2). The "<x>" flag is absent.
        assertEquals(7, web.indexOfFlag("ab<div>x", flags, false))
        assertEquals(2, web.indexOfFlag("ab<div>x", flags, true))
        // The search starts at index 2, so the "<b>" at 1 is skipped and the one at 5 is found.
        assertEquals(5, web.indexOfFlag("a<b>c<b>", JSONArray(listOf("<b>")), true, 2))
        // a flag at position 0 is found too
        assertEquals(5, web.indexOfFlag("<div>x", JSONArray(listOf("<div>", "<p>")), false))
        // -1 when no flag occurs.
        assertEquals(-1, web.indexOfFlag("<div>x", JSONArray(listOf("<p>")), false))

        val html = web.formatHtml("""<a href="u"><img src="p"><IMG src="q"></a>""")
        // href is renamed so links are inert, and both upper and lower case img tags get the style
        // and height attributes before src.
        assertTrue(html.contains("""<a hnone="u"><img style="max-width: 100%;"height="auto"src="p"><IMG style="max-width: 100%;"height="auto"src="q">"""))

        val base = "http://127.0.0.1:${AppRun.port}/toutiao/"
        fun cut(page: String) = web.buildHtml(WebViewFragment.WebViewInfo().apply { name = "T"; url = base + page })
        withParser("begin" to JSONArray(listOf("Home")), "end" to JSONArray(listOf("Related")), "include" to "begin") {
            val text = cut("article/0/?q=k")
            // include "begin" keeps the begin flag "Home" in the cut and stops before the end
            // flag.
            assertTrue(text, text.startsWith("<h3>T</h3>Home | News") && !text.contains("Related"))
        }
        withParser("begin" to JSONArray(listOf("Home")), "end" to JSONArray(listOf("Related")), "include" to "end") {
            val text = cut("article/0/?q=k")
            // include "end" drops the begin flag and keeps the end flag at the end.
            assertTrue(text, text.startsWith("<h3>T</h3> | News") && text.endsWith("Related"))
        }
        withParser("begin" to JSONArray(listOf("nowhere"))) {
            // When the begin flag is not found, the text is not cut and still contains the related
            // line.
            assertTrue(cut("article/0/?q=k").contains("Related: more about k"))
        }
        // The gallery page gives empty html.
        assertEquals("", cut("gallery/2/?q=k"))
    }
}
