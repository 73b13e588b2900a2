/*
 * Shared helpers for the spiders: per-parser settings come from the global ALL_Parser JSON, found
 * by the PARSER enum's key, and the read* helpers pick single string fields out of that block.
 * Fetching goes through load, and the JSON helpers pull an array or chosen string fields out of
 * fetched content. A caller builds a ParserInfo with parserType set, reads the request template,
 * loads it and then parses the result.
 */
package com.velvono.data.spider

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.velvono.chat.AppSettings
import com.velvono.chat.JsonHelper
import com.velvono.data.GlobeSetting
import com.velvono.data.info.ParserInfo

object SpiderTools {
    /**
     * key picks each parser's settings block inside ALL_Parser, for example "tt" for TOUTIAO.
     */
    enum class PARSER(var key: String) {
        TOUTIAO("tt"), MINI("mini"), MOBA163("moba163"),
        HY163MAP("hy163map"), ;
    }

    private fun readArray(info: ParserInfo, key: String): String =
        JsonHelper.instance.getStringOrEmpty(
            JsonHelper.instance.getObjectSafe(GlobeSetting.ALL_Parser.value(), info.parserType.key), key
        )

    private fun readValue(info: ParserInfo, key: String): String =
        JsonHelper.instance.getStringOrEmpty(JsonHelper.instance.getObjectSafe(GlobeSetting.ALL_Parser.value(), info.parserType.key), key)

    fun formatUrl(url: String): String = if (url.indexOf("//") == 0) {
        url.replaceFirst("//", "http://")
    } else {
        url
    }

    fun includeBegin(parserInfo: ParserInfo): Boolean = readValue(parserInfo, "include")
        .contains("begin")

    fun includeEnd(parserInfo: ParserInfo): Boolean = readValue(parserInfo, "include")
        .contains("end")

    fun load(url: String, innerCache: Boolean = false, charSet: String = AppSettings.instance.utf8Charset): String =
        AppSettings.instance.fetch(url, innerCache, charSet)

    /**
     * Collects, in key order, every value that contains valid; an empty valid accepts all values,
     * empty ones included.
     */
    fun optAllOf(json: JSONObject, valid: String, vararg keys: String): ArrayList<String> = ArrayList<String>().also {
            list ->
        keys.forEach { k ->
            val value = JsonHelper.instance.getStringOrEmpty(json, k)
            if (valid.isEmpty() || value.contains(valid)) {
                list.add(value)
            }
        }
    }

    /**
     * The loop never stops early, so the last matching key wins: with keys "a" and "b" both
     * matching, b's value is returned. With no match the result is empty, and an empty valid makes
     * the last key's value the result even when that value is empty.
     */
    fun optOneOf(json: JSONObject, valid: String, vararg keys: String): String {
        var result = ""
        keys.forEach { k ->
            val value = JsonHelper.instance.getStringOrEmpty(json, k)
            if (valid.isEmpty() || value.contains(valid)) {
                result = value
            }
        }
        return result
    }

    /**
     * All keys but the last are walked as nested objects, and the last one names the array; with a
     * single key the loop does nothing. A JSONException from parsing or walking gives an empty
     * array.
     */
    fun parseJsonArray(json: String, vararg keys: String): JSONArray =
        try {
            var obj = JsonHelper.instance.parseObjectPath(json)
            for (i in 0..keys.size - 2) {
                obj = obj.getJSONObject(keys[i])
            }
            JsonHelper.instance.getArraySafe(obj, keys.last())
        } catch (e: JSONException) {
            JSONArray()
        }

    fun readBegin(parserInfo: ParserInfo): String =
        readValue(parserInfo, "begin")

    fun readCharSet(parserInfo: ParserInfo): String = readValue(parserInfo, "charset")

    fun readEnd(parserInfo: ParserInfo): String = readValue(parserInfo, "end")

    fun readImgOnlyFlag(parserInfo: ParserInfo): String = readValue(parserInfo, "show_img_only")

    fun readReplace(parserInfo: ParserInfo): String = readValue(parserInfo, "replace")

    fun readRequest(parserInfo: ParserInfo, page: String, keyword: String): String =
        readValue(parserInfo, "request")
            .replace("@page@", page)
            .replace("@keyword@", keyword)

    fun readVideoCaptureIgnore(parserInfo: ParserInfo): String = readValue(parserInfo, "video_capture_ignore")

    fun readVideoCapturePattern(parserInfo: ParserInfo): String = readValue(parserInfo, "video_capture_pattern")

    fun readVideoUrlPattern(parserInfo: ParserInfo): String = readValue(parserInfo, "video_url_pattern")

}
