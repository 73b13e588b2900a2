/*
 * Checks the shared text, codec, JSON, file-size, storage and fetch helpers, each test building
 * its own inputs. Stored keys are deleted before they are read, so earlier runs and earlier tests
 * cannot leak values in. The storage checks read values back through new wrapper instances on the
 * same key and book, which shows the value lives in the book and not in the object. The fetch test
 * uses the local server at AppRun.port and the same book that fetch writes its replies to.
 */
package com.velvono

import com.velvono.chat.*
import com.velvono.data.GlobeSetting
import com.velvono.data.info.*
import com.velvono.ui.fragment.comment.SearchPresenter.SearchHistoryItem
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The text and storage helpers, one assertion per documented edge case. */
@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    /**
     * A getter rather than a stored value, so every use re-reads GlobeSetting.BOOK_DELETE_ABLE.
     */
    private val book get() = GlobeSetting.BOOK_DELETE_ABLE

    @Test
    fun textCodecAndJson() {
        val t = TextCleaner.instance
        // Only the tail of the wrapped number is compared, so the colour inside the font tag is
        // not fixed by this test.
        assertTrue(t.highlightNumbers("up +12.5% today").contains(">+12.5%</font> today"))
        // The paired tags go, but the lone "< y" stays because it never closes into a tag.
        assertEquals("acx < y", t.stripTags("a<b>c</b>x < y"))
        assertEquals("abcd", t.removeWhitespace(" ab c\td\n"))
        assertEquals("a b", t.trimText("  a b \n"))
        // Only one level is decoded: "&amp;lt;" becomes the text "&lt;", not "<".
        assertEquals("&lt; <", t.unescapeHtml("&amp;lt; &lt;"))
        val c = StringCodec.instance
        // The round trip keeps non-ASCII text and braces; the same second argument is passed both
        // ways.
        assertEquals("配置 {}", c.decompressBase64(c.compressBase64("配置 {}", 8), 8))
        assertTrue(c.compressBase64("", 8).isNotEmpty())
        // Input that is not compressed data decodes to an empty string instead of throwing.
        assertEquals("", c.decompressBase64("not gzip", 8))
        val j = JsonHelper.instance
        assertEquals(1, j.parseObjectPath("""{"a":{"b":{"c":1}}}""", "a", "b").getIntValue("c"))
        // A missing step anywhere in the path yields an empty object rather than null, just as
        // malformed JSON does on the next line.
        assertTrue(j.parseObjectPath("""{"a":{}}""", "a", "x", "y").isEmpty())
        assertTrue(j.parseObjectPath("{bad").isEmpty())
        // The elvis only reaches the malformed case because the empty case already returned null;
        // the assertion needs both to be null.
        assertNull(j.parseObjectOrNull("") ?: j.parseObjectOrNull("{bad"))
        assertTrue(j.parseArray("[bad").isEmpty())
        // With no path keys, the parsed root itself comes back.
        val root = j.parseObjectPath("""{"n":null}""")
        // An explicit JSON null and an absent key both come back as "", so the concatenation is
        // empty.
        assertEquals("", j.getStringOrEmpty(root, "n") + j.getStringOrEmpty(root, "missing"))
        // getArraySafe and getObjectSafe hand back a container that is not put into the root, so
        // writes to it never reach the root; the next assertion checks this.
        j.getArraySafe(root, "list").add(1)
        j.getObjectSafe(root, "obj")["k"] = 1
        assertFalse(root.containsKey("list") || root.containsKey("obj"))
    }

    @Test
    fun fileSizes() {
        // Lives under the app's cache dir, so Robolectric gives each run a fresh place.
        val dir = File(RuntimeEnvironment.getApplication().cacheDir, "sizes")
        File(dir, "sub").mkdirs()
        // 512 KiB here plus 1 MiB in sub makes 1.5 MiB in all, which the next assertions expect.
        File(dir, "a").writeBytes(ByteArray(512 * 1024))
        File(dir, "sub/b").writeBytes(ByteArray(1024 * 1024))
        val f = FileSizeCalculator.instance
        assertEquals(1.5, f.getSize(dir.path, f.unitMb), 0.0) // subdirectories summed
        // An unit code that getSize does not know gives 0.0 rather than an error.
        assertEquals(0.0, f.getSize(dir.path, 9), 0.0)        // unknown unit
        val missing = File(dir, "missing")
        assertEquals(0.0, f.getSize(missing.path, f.unitMb), 0.0)
        // Asking for the size of a missing path leaves an empty entry at that path.
        assertTrue(missing.exists())                          // created empty
        val locale = java.util.Locale.getDefault()
        try {
            // Under a locale that writes decimals with a comma the result must still be 1.5.
            java.util.Locale.setDefault(java.util.Locale.GERMANY) // a decimal comma
            assertEquals(1.5, f.getSize(dir.path, f.unitMb), 0.0)
        } finally {
            // The default locale is process-wide, so it is restored even when the assertion fails.
            java.util.Locale.setDefault(locale)
        }
    }

    @Test
    fun storageHelpers() {
        // Deleted first so the default passed to read is what comes back.
        val cache = CacheFile("h_cache", book).apply { delete() }
        assertEquals("def", cache.read("def"))
        cache.write("v1")
        // A new CacheFile with the same key and book sees the write, so the value is held by the
        // book.
        assertEquals("v1", CacheFile("h_cache", book).read("")) // same key and book: one value
        cache.delete()
        LongCache("h_long", book).write(42L)
        assertTrue(LongCache("h_long", book).read(0L) == 42L)

        var on = 0; var off = 0
        // Clears the stored state so the constructor default true is what isEnabled reports.
        GlobeSetting.BOOK_SETTING.delete("h_switch")
        val s = SwitchSetting("h_switch", true).apply { setOnEnabled { on++ }; setOnDisabled { off++ } }
        assertTrue(s.isEnabled)                 // the default answers until toggle writes
        s.toggle()
        assertFalse(s.isEnabled)
        // toggle only stores the new state; callbacks run only from dispatch.
        assertEquals(0, on + off)               // toggle runs no callback
        s.dispatch()
        // dispatch runs just the callback for the current state, which is off after the toggle,
        // and runs it once.
        assertEquals(listOf(0, 1), listOf(on, off))

        book.delete("h_topic")
        val topic = TopicHolder("h_topic")
        var hints = 0
        // saveLast before any notifyIfChanged call has nothing to store.
        topic.saveLast()
        assertFalse(book.contains("h_topic"))   // nothing to save before a check
        topic.notifyIfChanged(null) { hints++ }
        topic.notifyIfChanged(3) { hints++ }
        topic.notifyIfChanged(3) { hints++ }
        // Null gives no hint, and 3 gives one each time while it stays unsaved: 0 + 1 + 1.
        assertEquals(2, hints)                  // keeps firing until saved
        topic.saveLast()
        // Once 3 is saved, the same value no longer counts as a change.
        topic.notifyIfChanged(3) { hints++ }
        assertEquals(2, hints)

        val list = CacheListMgr<SearchHistoryItem>("h_list", GlobeSetting.BOOK_FAV).apply { delete() }
        assertTrue(list.get().isEmpty())
        listOf("a", "b", "a").forEach { k -> list.add(SearchHistoryItem().apply { content = k }) }
        // Adding a, b, a leaves [a, b]: the second a replaces the first and goes to the front.
        assertEquals(listOf("a", "b"), list.get().map { it.getFavKey() }) // newest first, one per key
        assertNull(list.get("c"))
        // another book keeps its own list, removals included
        val other = CacheListMgr<SearchHistoryItem>("h_list", book).apply { delete() }
        // c, a, c collapses to [c, a] in this book, then removing a leaves [c], while the list in
        // BOOK_FAV stays [a, b].
        listOf("c", "a", "c").forEach { k -> other.add(SearchHistoryItem().apply { content = k }) }
        other.remove("a")
        assertEquals(listOf("c") to listOf("a", "b"), other.get().map { it.getFavKey() } to list.get().map { it.getFavKey() })
    }

    @Test
    fun fetchCacheFirstRemoteAndEmptyReplyFallback() {
        // Every call passes the same charset, so only the url and the cache-first flag vary.
        fun fetch(url: String, cacheFirst: Boolean) = AppSettings.instance.fetch(url, cacheFirst, "utf-8")
        val url = "http://127.0.0.1:${AppRun.port}/magnet/api?q=open"
        // The short hash of the url is the book key under which fetch keeps its reply.
        val key = DownloadUtil.Md5(url).getShortHash()
        val remote = fetch(url, false)
        assertTrue(remote.startsWith("{\"data\""))
        // A successful remote reply is stored under that key.
        assertEquals(remote, book.read(key, ""))        // written back
        book.write(key, "cached")
        // With cacheFirst the stored value is returned even though the server would answer.
        assertEquals("cached", fetch(url, true))        // cache first when asked
        // Without cacheFirst the server is asked again and its reply wins over the stored value.
        assertEquals(remote, fetch(url, false))         // otherwise remote
        val missing = "http://127.0.0.1:${AppRun.port}/missing"
        book.write(DownloadUtil.Md5(missing).getShortHash(), "kept")
        // The missing path answers with an empty body, and fetch then returns the value stored
        // under that url's key.
        assertEquals("kept", fetch(missing, false))     // a 404 (empty reply) falls back to cache
    }
}
