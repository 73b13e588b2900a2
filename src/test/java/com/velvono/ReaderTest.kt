/*
 * Checks how the JSON readers choose between a shipped asset, an online parameter and a cached
 * copy, when they download from a url under each update policy, and how the query reader finds
 * keys. Each test sets values through AppRun's parameters and local server. It then reads the
 * results back through CacheFile in the deletable book. A reader's cache has to be deleted before
 * value() is called, or the cached copy answers and no download starts.
 */
package com.velvono

import com.alibaba.fastjson.JSONObject
import com.common.util.DateUtils
import com.velvono.chat.*
import com.velvono.data.GlobeSetting
import com.velvono.data.info.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.ConcurrentHashMap

/** Reader, ReaderFactory, QueryReader. */
@RunWith(RobolectricTestRunner::class)
class ReaderTest {
    /**
     * This is a getter, so each use reads whatever book GlobeSetting holds at that moment.
     */
    private val book get() = GlobeSetting.BOOK_DELETE_ABLE

    @Test
    fun assetsDefaultOnlineParameterCacheAndBadCache() {
        // With no online parameter and no cache, the value comes from the shipped asset.
        assertEquals("1.0", ReaderFactory.createAssetsOnlyReader("app_log").value().getJSONArray("log").getJSONObject(0).getString("name"))
        AppRun.params("app_log" to """{"from":"online"}""")
        assertEquals("online", ReaderFactory.createAssetsOnlyReader("app_log").value().getString("from"))
        val cache = CacheFile("app_log", book)
        cache.write("""{"from":"cache"}""")
        // A cached copy under the reader's key wins over the online parameter.
        assertEquals("cache", Reader("app_log").value().getString("from"))
        // a bad cached value is deleted and the default used
        cache.write("{bad")
        assertEquals("online", Reader("app_log").value().getString("from"))
        // The unreadable copy is removed, so reading the cache gives back the empty default.
        assertEquals("", cache.read(""))
    }

    @Test
    fun updateUrlFlagByPolicy() {
        val url = "http://127.0.0.1:${AppRun.port}/magnet/api"
        val done = ConcurrentHashMap<String, Boolean>()
        // Deletes the cache so that value() has to fetch, and records the key in done when the
        // reader reports success.
        fun Reader.read() = apply { CacheFile(mKey, book).delete(); mOnSucceed = { done[it.mKey] = true }; value() }
        val t0 = DateUtils.currentTime()
        val inTime = ReaderFactory.createIntimeReader("r_intime", url).read()
        ReaderFactory.createPerDayReader("r_perday", url).read()
        Reader("r_version", url).apply { mUpdatePolityType = Reader.UpdatePolity.Version; mVersion = "7" }.read()
        Reader("r_noversion", url).apply { mUpdatePolityType = Reader.UpdatePolity.Version }.read()
        ReaderFactory.createAssetsOnlyReader("r_nourl").read()
        // Only three of the five readers have both a url and a flag to fetch with, so three
        // successes cover every expected download.
        assertTrue(AppRun.idleUntil { done.size == 3 })
        val t1 = DateUtils.currentTime()
        // the page is fetched at url?v=<flag>: the time for InTime, the day for PerDay, mVersion for Version
        fun fetched(flag: Any) = book.contains(DownloadUtil.Md5("$url?v=$flag").getShortHash())
        // The InTime flag is the clock at the call, so any tick from t0 to t1 may be the one used.
        assertTrue((t0..t1).any { fetched(it) })
        assertTrue(fetched(DateUtils.dayOf(DateUtils.now())))
        assertTrue(fetched("7"))
        // the download replaces the value and is cached under the reader's key
        assertTrue(inTime.value().containsKey("data"))
        assertTrue(CacheFile("r_perday", book).read("").startsWith("{"))
        // no url, or Version without a version: no download
        assertEquals(setOf("r_intime", "r_perday", "r_version"), done.keys)
        assertFalse(fetched(""))
        assertEquals("", CacheFile("r_noversion", book).read(""))
    }

    @Test
    fun queryReaderSearchesShippedReadersThenRegistered() {
        assertEquals(10, QueryReader.query("item_sword").getIntValue("price")) // the second listed reader
        assertTrue(QueryReader.query("no_such_key").isEmpty())
        QueryReader.register(JSONObject().fluentPut("key", "ext_1").fluentPut("v", 1))
        QueryReader.register(JSONObject().fluentPut("key", "ext_1").fluentPut("v", 2))
        assertEquals(2, QueryReader.query("ext_1").getIntValue("v"))
        // Registering an existing key again keeps the later object, but a registered shipped key
        // is never reached, because the shipped readers are searched first.
        QueryReader.register(JSONObject().fluentPut("key", "item_sword").fluentPut("price", 1))
        assertEquals(10, QueryReader.query("item_sword").getIntValue("price"))
    }
}
