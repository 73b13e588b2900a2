/*
 * Runs a keyword search across engines built from a JSON config, polling each engine page by page
 * on a background thread. load creates a SearchTask, and its run starts one async loop per engine.
 * Each loop posts its batch to the main thread through mHandler, where publishResults appends it
 * to the shared results list and notifies every registered listener. reset clears the engines,
 * results and current engine and stops the running task, so the next getEngines call rebuilds them
 * from config. Helper methods score, highlight and label results and cache page bodies per day in
 * GlobeSetting storage.
 */
package com.velvono.miniworld.search

import android.os.Handler
import com.alibaba.fastjson.JSONObject
import com.common.util.DateUtils
import com.common.util.Logger
import com.velvono.ad.base.AdMgr
import com.velvono.chat.DownloadUtil
import com.velvono.chat.JsonHelper
import com.velvono.chat.TextCleaner
import com.velvono.data.GlobeSetting
import com.velvono.data.Res
import com.velvono.data.info.Reader
import com.velvono.data.info.ReaderFactory
import com.velvono.magnet.link.R
import com.velvono.miniworld.role.MagnetRole
import org.jetbrains.anko.doAsync
import java.util.concurrent.Future

object MagnetSearch {
    val results = ArrayList<MagnetRole>()
    val CONFIG_ENGINES: Reader by lazy {
        ReaderFactory.createIntimeReader("engines", "http://config.example/engines.json")
    }
    private val engines = ArrayList<ResourceSearcher>()
    private var enginesJson = JSONObject()
    var maxPage = 5
    private var currentTask: SearchTask? = null
    var currentKey = ""
    var lastSearchKey = ""
    var currentEngine: ResourceSearcher? = null
    private val listeners = ArrayList<ResultListener>()
    /**
     * Handler() with no looper argument binds to the thread that first initializes this object,
     * and every batch from run is posted there.
     */
    val mHandler = Handler()

    class SearchTask {
        var mKey: String = ""
        private val futures = ArrayList<Future<Unit>>()
        // Each loop reads this before searching, and stop clears it.
        private var running = true

        fun isRunning() = running

        // With running false, the next iteration skips the search, leaves an empty batch and marks
        // the engine STOP, which ends its loop; cancel(true) also interrupts the futures.
        fun stop() {
            running = false
            futures.forEach {
                it.cancel(true)
            }
            futures.clear()
        }

        fun run() {
            // 启动异步任务
            MagnetSearch.maxPage = loadMaxPage()
            getEngines().forEach {
                val future = doAsync {
                    do {
                        // limit is the page index passed to search and is incremented before the
                        // request; if it starts at 0 and maxPage is 5, pages 1 to 5 are requested,
                        // and the loop stops once 5 >= 5.
                        it.limit++
                        val searchResult = ArrayList<MagnetRole>()
                        if (isRunning()) {
                            it.state = ResourceSearcher.RunState.RUN
                            searchResult.addAll(it.search(mKey, it.limit))
                            // page adds up the number of results, not the number of pages.
                            it.page += searchResult.size
                        }
                        if (it.limit >= maxPage) {
                            it.state = ResourceSearcher.RunState.STOP
                        }
                        // An empty batch ends this engine's loop early, even while limit <
                        // maxPage, and that empty batch is still posted.
                        if (searchResult.size == 0) {
                            it.state = ResourceSearcher.RunState.STOP
                        }
                        //  返回主线程执行
                        mHandler.post {
                            MagnetSearch.publishResults(searchResult, it)
                        }
                    } while (it.state != ResourceSearcher.RunState.STOP)
                }
                futures.add(future)
            }
        }
    }

    /**
     * Counts how many space-separated keys occur case-insensitively in name followed by content;
     * "foo bar" against name "Foo Song" and empty content gives 1, and a repeated key such as "foo
     * foo" counts twice.
     */
    fun countMatches(magnetInfo: MagnetRole, searchKey: String): Int {
        var count = 0
        val keys = splitKeys(searchKey)
        keys.forEach { key ->
            if ((magnetInfo.name + magnetInfo.content).contains(key, true)) {
                count++
            }
        }
        return count
    }

    /**
     * Same count for keys already split, so the key string is not split again for each item.
     */
    fun countMatches(magnetInfo: MagnetRole, keys: List<String>): Int {
        var count = 0
        keys.forEach { key ->
            if ((magnetInfo.name + magnetInfo.content).contains(key, true)) {
                count++
            }
        }
        return count
    }

    fun addListener(listener: ResultListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ResultListener) {
        listeners.remove(listener)
    }

    fun publishResults(
        results: ArrayList<MagnetRole>,
        engine: ResourceSearcher
    ) {
        // Results build up across all engines until reset, while listeners get only this batch.
        this.results.addAll(results)
        listeners.forEach { it.onResults(results, engine) }
    }

    fun saveMaxPage(page: Int) {
        GlobeSetting.BOOK_DELETE_ABLE.write("max_page", page)
    }

    fun loadMaxPage(): Int {
        // Falls back to 5 when nothing has been saved.
        return GlobeSetting.BOOK_DELETE_ABLE.read("max_page", 5)
    }

    fun getPageLabel(engineName: String, page: Int): String {
        // For example, "alpha" and 3 give "AA 3" followed by the hint_page text.
        return "${abbreviate(engineName)} $page${Res.str(R.string.hint_page)}"
    }

    fun cachePage(url: String, result: String) {
        // The key joins a short md5 hash of the url with today's day value, so a page cached on an
        // earlier day is never read back.
        GlobeSetting.BOOK_DELETE_ABLE.write(
            "#magnet#${DownloadUtil.Md5(url).getShortHash()}${DateUtils.dayOf(DateUtils.now())}"
            , result
        )
        Logger.log("http write to paper cache $url ${result.length}")
    }

    fun highlight(content: String, searchKey: String): String {
        // Builds a case-insensitive alternation of the words, each escaped so characters such as
        // dots match literally.
        var key = ""
        searchKey.split(" ").filterNot {
            it.isBlank()
        }.forEach { word ->
            key += "${Regex.escape(word)}|"
        }
        if (key.endsWith("|")) {
            key = key.substring(0, key.length - 1)
        }
        // Each match is wrapped in color, bold and big tags.
        val highlight = Regex(key, RegexOption.IGNORE_CASE).replace(content) { matchResult ->
            "<b><big>${TextCleaner.instance.wrapWithColor(matchResult.value, R.color.colorActionBar)}</big></b>"
        }
        return highlight
    }

    fun getEngines(): ArrayList<ResourceSearcher> {
        // Built only on the first call; reset empties the list so the next call reads config
        // again.
        if (engines.size == 0) {
            engines.addAll(buildEngines())
        }
        return engines
    }

    private fun buildEngines(): ArrayList<ResourceSearcher> {
        val list = ArrayList<ResourceSearcher>()
        var json = CONFIG_ENGINES.value()
        // For VIP users a fixed inline engine config replaces the fetched one.
        if (AdMgr.isVip()) {
            json = JsonHelper.instance.parseObjectPath("""{"pan_panc":{"charset":"utf-8","request":"https://www.panc.cc/panc/api/?s=@name@&f=0&t=td&p=@index@","json_datas_key":["list"],"name":"title","des":["body","date","size"],"url_format":"https://pan.baidu.com/s/@shorturl@","url_keys":["shorturl"]}}""")
        }
        // Kept so getEngineJson can look up settings for each engine by its key.
        enginesJson = json
        json.keys.forEach {
            list.add(KeyedEngine(it))
        }
        if (list.size > 1) {
            // baseUrl equals the config key, so engines are sorted by name.
            list.sortWith(EngineNameComparator())
        }
        return list
    }

    fun getEngineJson(engineName: String): JSONObject {
        // enginesJson has entries only after buildEngines has run through getEngines.
        return enginesJson.getJSONObject(engineName)
    }

    interface ResultListener {
        fun onResults(
            results: ArrayList<MagnetRole>,
            engine: ResourceSearcher
        )
    }

    class EngineNameComparator : Comparator<ResourceSearcher> {
        override fun compare(a: ResourceSearcher, b: ResourceSearcher): Int {
            return compareValues(a.baseUrl, b.baseUrl)
        }
    }

    class KeyedEngine(
        name: String
    ) : ResourceSearcher() {

        override val baseUrl: String = name

        override var layoutSpanSize: Int = 1

    }

    fun reset() {
        engines.clear()
        results.clear()
        currentEngine = null
        // stop clears running, so each in-flight loop ends after its current request.
        currentTask?.stop()
    }

    fun load(key: String) {
        currentKey = key
        val searchTask = SearchTask()
        searchTask.mKey = key
        // run only starts the async loops and returns at once.
        searchTask.run()
        this.currentTask = searchTask
    }

    fun abbreviate(engineName: String): String {
        var abbr = engineName
        if (engineName.isNotEmpty()) {
            // Upper-cases the first and last characters, so "alpha" gives "AA" and "x" gives "XX";
            // an empty name is returned unchanged.
            abbr = "${engineName[0]}${engineName[engineName.length - 1]}".toUpperCase()
        }
        return abbr
    }

    fun readCachedPage(url: String): String {
        // Returns "" on a miss, and also for any page cached on an earlier day.
        val result: String = GlobeSetting.BOOK_DELETE_ABLE.read(
            "#magnet#${DownloadUtil.Md5(url).getShortHash()}${DateUtils.dayOf(DateUtils.now())}"
            , ""
        )
        if (result.isNotEmpty()) {
            Logger.log("http read from paper cache $url ${result.length}")
        }
        return result
    }

    fun splitKeys(searchKey: String): ArrayList<String> {
        val filtered = ArrayList<String>()
        // Splits on single spaces and drops blank pieces, so "a  b" gives [a, b]; duplicates are
        // kept.
        searchKey.split(" ").forEach {
            if (!it.isBlank())
                filtered.add(it)
        }
        return filtered
    }
}
