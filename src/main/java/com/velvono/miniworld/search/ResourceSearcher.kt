/*
 * Runs one configurable search engine: baseUrl selects an engine JSON from MagnetSearch, and its
 * request template, charset and parsing rules drive search. search builds the page URL and takes
 * the page from MagnetSearch's cache or the network, then strips tabs and line breaks. It turns
 * the page into MagnetRole items either through a JSON path (parseJson) or a regular expression
 * (parseRegex). Each item is then classified by link kind, scored against the keyword and, for
 * magnet links, normalized, and pages that gave results are cached. The keyword, startPage and
 * linkType fields are rewritten on every search call, so they describe only the latest search.
 */
package com.velvono.miniworld.search

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.common.util.Logger
import com.velvono.chat.AdLogHolder
import com.velvono.chat.AppSettings
import com.velvono.chat.JsonHelper
import com.velvono.chat.TextCleaner
import com.velvono.data.info.SimpleRoleInfo
import com.velvono.data.info.base.IRole
import com.velvono.miniworld.role.MagnetRole
import java.net.URLEncoder

/**
 * 一个资源搜索引擎
 */
abstract class ResourceSearcher : SimpleRoleInfo() {

    enum class RunState {
        RUN,
        STOP,
    }

    var isFinished = false
    var page = 0
    open var limit = 0
    override var type: IRole.TYPE = IRole.TYPE.ENGINE_ITEM
    /**
     * Holds the engine type of the last item classified by search; only this class can change it.
     */
    var linkType: MagnetRole.EngineType = MagnetRole.EngineType.MAGNET
        private set
    var state = RunState.RUN
    /**
     * Key used to look up this engine's configuration, and also stored as each item's title.
     */
    open val baseUrl = ""
    /**
     * Replaced by the engine's start_page on each search, with 1 when the setting is missing.
     */
    open var startPage = 1//从谁开始
    private var keyword: String = ""//搜索关键字

    /**
     * Every text field goes through cleanField. The description has the name removed from it, and
     * the cleaned url serves as both keyword and key.
     */
    private fun parseItem(obj: JSONObject): MagnetRole {
        val item = MagnetRole()
        item.name = cleanField(obj, "name")
        item.keyword = cleanField(obj, "url")
        item.content = cleanField(obj, "des").replace(item.name, "")
        item.title = baseUrl
        item.key = item.keyword
        return item
    }

    /**
     * Capture groups are matched to keys by position: with keys ["name","url"], group 1 becomes
     * name and group 2 becomes url. A group that took no part in the match gives an empty string.
     */
    private fun parseItems(matches: Sequence<MatchResult>, keys: JSONArray): ArrayList<MagnetRole> {
        val roles: ArrayList<MagnetRole> = ArrayList()
        matches.forEach { match ->
            val iter = match.groups[1]?.value ?: ""
            val obj = JSONObject()
            for (i in 0 until keys.size) {
                val k = keys.get(i).toString()
                val v = match.groups[i + 1]?.value ?: ""
                obj.put(k, v)
            }
            val item = parseItem(obj)
            item?.let { roles.add(it) }
        }
        return roles
    }

    private fun parseRegex(obj: JSONObject, content: String): ArrayList<MagnetRole> {
        val pattern = obj.getString("regex") ?: ""
        val keys = JsonHelper.instance.getArraySafe(obj, "regex_keys")
        val matches = Regex(pattern).findAll(content,)
        val preStr: String = obj.getString("magnet_pre") ?: ""
        val roles: ArrayList<MagnetRole> = parseItems(matches, keys)
        // magnet_pre is prepended to every captured link, so a pattern that captures only part of
        // a link still yields the full prefixed string.
        roles.forEach { it.keyword = preStr + it.keyword }
        return roles
    }

    private fun parseJson(obj: JSONObject, content: String, page: Int): ArrayList<MagnetRole> {
        val roles: ArrayList<MagnetRole> = ArrayList()
        // When content has a "{" after its first character and a later "}", only that span is
        // parsed, so a wrapper such as "cb({...});" is reduced to "{...}". Content starting with
        // "{" is parsed as it is.
        val start = content.indexOf("{")
        val end = content.lastIndexOf("}")
        val json = if (start < end && start > 0) {
            content.substring(start, end + 1)
        } else content
        var node = JsonHelper.instance.parseObjectPath(json)
        val keys = JsonHelper.instance.getArraySafe(obj, "json_datas_key")
        // json_datas_key is a path: every entry but the last names a nested object, and the last
        // names the array of results. An empty path gives no items.
        if (keys.size > 0) {
            for (i in 0 until keys.size - 1) {
                val key: String = keys.getString(i) ?: ""
                node = JsonHelper.instance.getObjectSafe(node, key)
            }
            val entries = JsonHelper.instance.getArraySafe(node, keys.last().toString())
            entries.forEach { entry ->
                val item = entry as JSONObject
                val mr = MagnetRole()
                // The engine's "name" setting names the entry field used as the title, and each
                // field listed under "des" is appended with a trailing space.
                mr.name = JsonHelper.instance.getStringOrEmpty(item, JsonHelper.instance.getStringOrEmpty(obj, "name"))
                JsonHelper.instance.getArraySafe(obj, "des").forEach { field ->
                    mr.content += JsonHelper.instance.getStringOrEmpty(item, field.toString()) + " "
                }
                // url_format is a template whose @field@ placeholders take the entry values named
                // in url_keys. For example, "magnet:?xt=urn:btih:@hash@" with url_keys ["hash"]
                // fills in the entry's hash, and a missing field gives an empty string.
                mr.keyword = JsonHelper.instance.getStringOrEmpty(obj, "url_format")
                JsonHelper.instance.getArraySafe(obj, "url_keys").forEach { urlKey ->
                    mr.keyword = mr.keyword.replace("@$urlKey@", item.getString(urlKey.toString()) ?: "")
                }
                mr.title = baseUrl
                mr.key = mr.keyword
                roles.add(mr)
            }
        }
        return roles
    }

    private fun fetchPage(url: String, charset: String): String {
        // A non-blank cached copy is used as it is; otherwise the page is fetched with the
        // engine's charset.
        val data = MagnetSearch.readCachedPage(url)
        return if (data.isNotBlank()) data else AppSettings.instance.get(url, charset)
    }

    fun cleanField(json: JSONObject, key: String): String {
        val raw = json.getString(key) ?: ""
        val decoded = TextCleaner.instance.unescapeHtml(raw)
        val trimmed = TextCleaner.instance.trimText(decoded)
        // Strips bracketed "[email...]" spans and every "@" before whitespace is removed.
        val removed = trimmed.replace(Regex("\\[email.*?\\]|@"), "")
        return TextCleaner.instance.removeWhitespace(removed)
    }

    /**
     * Returns an empty list when no engine settings exist for baseUrl.
     */
    open fun search(key: String, searchPage: Int): ArrayList<MagnetRole> {
        var roles: ArrayList<MagnetRole>? = null
        keyword = key
        val obj = MagnetSearch.getEngineJson(baseUrl)
        if (obj != null) {
            startPage = obj.getInteger("start_page") ?: 1
            // set page start 起始页码
            val req = obj.getString("request") ?: ""
            val url = req.replace("@name@", URLEncoder.encode(key))
                .replace("@index@", "" + (searchPage - (1 - startPage)))
            Logger.log(url, AdLogHolder.instance.spiderTag)
            val charset = obj.getString("charset") ?: ""
            val fetched = fetchPage(url, charset)
            // Tabs, carriage returns and newlines are removed before parsing and caching, so regex
            // patterns must not rely on them.
            val content = fetched.replace("\t|\r|\n".toRegex(), "")
            if (obj.containsKey("json_datas_key")) {
                roles = parseJson(obj, content, searchPage)
            }
            // If both json_datas_key and regex are configured, the regex result replaces the JSON
            // result.
            if (obj.containsKey("regex")) {
                roles = parseRegex(obj, content)
            }
            // Only pages that gave at least one item are cached, stored under the request URL.
            if ((roles?.size ?: 0) > 0) {
                MagnetSearch.cachePage(url, content)
            }
            roles?.let { found ->
                for (item in found) {
                    item.page = searchPage
                    // Links holding the magnet prefix become MAGNET, and those holding the second
                    // listed host fragment become PAN. Other items keep the engine they already
                    // had, and linkType ends up as the last item's engine.
                    if (item.keyword.contains("magnet:?xt=urn:btih:")) {
                        item.engine = MagnetRole.EngineType.MAGNET
                    }
                    if (item.keyword.contains("pan.baidu")) {
                        item.engine = MagnetRole.EngineType.PAN
                    }
                    linkType = item.engine
                    item.pageCount = MagnetSearch.countMatches(item, keyword)
                    // Only magnet links are normalized; items of other kinds are left as built.
                    when (item.engine) {
                        MagnetRole.EngineType.MAGNET -> {
                            item.keyword = normalizeMagnet(item.keyword)
                        }
                        else -> {
                        }
                    }
                }
            }
        }
        return roles ?: arrayListOf()
    }

    /**
     * After lowercasing and removing whitespace, everything from the first "&" on is dropped; an "&" at
     * position 0 leaves the string whole.
     */
    fun normalizeMagnet(magnet: String): String {
        val lower = magnet.lowercase()
        val cleaned = TextCleaner.instance.removeWhitespace(lower)
        // For example, "MAGNET:?xt=urn:btih:ABC&dn=x" becomes "magnet:?xt=urn:btih:abc".
        val ampPos = cleaned.indexOf("&")
        return if (ampPos > 0) cleaned.substring(0, ampPos) else cleaned
    }
}
