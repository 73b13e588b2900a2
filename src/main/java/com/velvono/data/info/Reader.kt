/*
 * Loads a JSON configuration object named by mKey, lazily, on the first value() call. The text
 * comes from a cache file, or if that is empty from the assets file mDir + mKey + ".json" as
 * overridden by Umeng.value; it is decoded when mEncoded is set and then parsed into mValue. After
 * that first load a background refresh starts. It downloads mUrl with a query flag chosen by the
 * update policy, caches and parses the result, and calls mOnSucceed; without a URL, without a
 * version or without content, it re-parses the cache later. Policy, version and mEncoded must be
 * set before the first value() call.
 */
package com.velvono.data.info

import android.util.Base64
import com.alibaba.fastjson.JSONObject
import com.common.util.DateUtils
import com.common.util.Logger
import com.velvono.chat.AdLogHolder
import com.velvono.chat.CacheFile
import com.velvono.chat.JsonHelper
import com.velvono.chat.StringCodec
import com.velvono.data.GlobeSetting
import com.velvono.data.Umeng
import com.velvono.data.spider.SpiderTools
import java.io.Serializable
import org.jetbrains.anko.doAsync

/**
 * mKey names both the cache file and the assets file; an empty mUrl turns off network refresh.
 */
class Reader(var mKey: String, var mUrl: String = "", var mDir: String = "config/") : Serializable {
    /**
     * Chooses the v query flag: InTime uses the current time, so every refresh URL differs; PerDay
     * uses the day, so the URL changes once a day; Version uses mVersion.
     */
    enum class UpdatePolity {
        InTime, PerDay, Version
    }

////////////////////////////////////////////////////////////////////////////////////////////////
//        args
////////////////////////////////////////////////////////////////////////////////////////////////
    var mUpdatePolityType: Reader.UpdatePolity = Reader.UpdatePolity.PerDay
    /**
     * When true, cached, asset and downloaded text all pass through URL-safe Base64 decompression
     * before parsing.
     */
    var mEncoded: Boolean = false
    var mVersion = ""
    /**
     * Runs on the background thread, only after a non-empty download; the fallback paths never
     * call it.
     */
    var mOnSucceed: (Reader) -> Unit = {}
    /**
     * Stays null until a parse succeeds; a failed parse leaves the previous value in place.
     */
    private var mValue: JSONObject? = null

////////////////////////////////////////////////////////////////////////////////////////////////
//        init & cache
////////////////////////////////////////////////////////////////////////////////////////////////

    private fun readAssets(): String {
        // 读取 assets 默认 json
        val def = GlobeSetting.readAssets(mDir + mKey + ".json")

        // 使用 umeng 覆盖默认
        return Umeng.value(mKey, def)
    }

    /**
     * A null or empty cache yields the assets text, so deleting the cache restores the defaults.
     */
    private fun readCached(key: String): String {
        val cache = CacheFile(key, GlobeSetting.BOOK_DELETE_ABLE).read("")
        if (cache.isNullOrEmpty()) {
            return readAssets()
        }
        return cache
    }

    /**
     * The re-read runs on a background thread about three seconds after the call, so mValue can
     * change after value() has already returned.
     */
    private fun resetUMValue() {
        doAsync {
            val oldCacheValue = readCached(mKey)

            Logger.log("resetUMValue start $mKey $oldCacheValue", AdLogHolder.instance.cfgTag)

            Thread.sleep(3000)

            resetValue(oldCacheValue)

            Logger.log("resetUMValue end $mKey", AdLogHolder.instance.cfgTag)
        }
    }

    /**
     * If parsing fails, the cache is deleted and parsing is retried once on the fallback text; if
     * that also fails, mValue is left unchanged.
     */
    private fun resetValue(value: String) {
        var result = value
        if (mEncoded) {
            result = StringCodec.instance.decompressBase64(result, Base64.URL_SAFE)
        }

        val json = JsonHelper.instance.parseObjectOrNull(result)
        if (json == null) {
            Logger.error("json valid fail !!! key = $mKey value = $result", AdLogHolder.instance.cfgTag)

            // 缓存错了 删除后重新读取
            CacheFile(mKey, GlobeSetting.BOOK_DELETE_ABLE).delete()

            // The cache was just deleted, so this returns the assets text.
            var assetValue = readCached(mKey)
            if (mEncoded) {
                assetValue = StringCodec.instance.decompressBase64(assetValue, Base64.URL_SAFE)
            }

            val assetJson = JsonHelper.instance.parseObjectOrNull(assetValue)
            if (assetJson == null) {
                Logger.error("assert cached error key = $mKey value = $assetValue", AdLogHolder.instance.cfgTag)
            } else {
                this.mValue = assetJson
            }
        } else {
            this.mValue = json
        }
    }

    private fun updateBookCache() {
        if (mUrl.isEmpty()) {
            Logger.log("key = $mKey url is null no update", AdLogHolder.instance.cfgTag)
            resetUMValue()
            return
        }

        // The Version policy has no flag to send without mVersion, so the download is skipped.
        if (mVersion.isEmpty() && mUpdatePolityType == UpdatePolity.Version) {
            Logger.log("key = $mKey version is null no update", AdLogHolder.instance.cfgTag)
            resetUMValue()
            return
        }

        doAsync {
            val flag = when (mUpdatePolityType) {
                UpdatePolity.InTime -> DateUtils.currentTime().toString()
                UpdatePolity.PerDay -> DateUtils.dayOf(DateUtils.now()).toString()
                UpdatePolity.Version -> mVersion
            }

            // For example, with the Version policy and mVersion "3", the request is mUrl followed
            // by "?v=3".
            val updateUrl = "$mUrl?v=$flag"
            val content = SpiderTools.load(updateUrl, true)
            Logger.log("key = $mKey update url = $updateUrl", AdLogHolder.instance.cfgTag)
            if (content.isNullOrEmpty()) {
                Logger.log("key = $mKey content is null no update", AdLogHolder.instance.cfgTag)
                resetUMValue()
            } else {
                // The raw text is cached before it is parsed; if it does not parse, resetValue
                // deletes it again.
                CacheFile(mKey, GlobeSetting.BOOK_DELETE_ABLE).write(content)
                resetValue(content)
                mOnSucceed(this@Reader)

                Logger.log("key = $mKey write 7niu.content=$content", AdLogHolder.instance.cfgTag)
            }
        }

    }

////////////////////////////////////////////////////////////////////////////////////////////////
//        json
////////////////////////////////////////////////////////////////////////////////////////////////

    fun value(): JSONObject {
        // While mValue is still null, every call reloads and starts another refresh.
        if (mValue == null) {
            val cache = readCached(mKey)

            resetValue(cache)
            updateBookCache()

            Logger.log("json value key = $mKey value = ${mValue ?: "null"}", AdLogHolder.instance.cfgTag)
        }
        // Never null: the result is an empty object when nothing has parsed yet.
        return mValue ?: JSONObject()
    }

}
