package com.velvono.data.info

import com.alibaba.fastjson.JSONObject
import com.velvono.chat.JsonHelper
import com.velvono.data.GlobeSetting
import java.util.concurrent.ConcurrentHashMap

/**
 * Finds config objects (games, items, ...) by their "key" over the shipped readers, the ones the
 * app config lists under "readers"; each reader holds its objects in an "items" array. Objects
 * that are in no reader (e.g. a game's extension entries) can be registered.
 */
object QueryReader {
    private val readers: LinkedHashMap<String, Reader> by lazy {
        LinkedHashMap<String, Reader>().also { map ->
            JsonHelper.instance.getArraySafe(GlobeSetting.CONFIG_APP.value(), "readers").forEach {
                val key = it.toString()
                map[key] = ReaderFactory.createAssetsOnlyReader(key)
            }
        }
    }

    private val registered = ConcurrentHashMap<String, JSONObject>()

    /**
     * null when no shipped reader has this key.
     */
    fun getReader(key: String): Reader? = readers[key]

    /**
     * The readers are searched in their listed order, then the registered objects; an unknown key
     * gives an empty object.
     */
    fun query(key: String): JSONObject {
        for (reader in readers.values) {
            for (item in JsonHelper.instance.getArraySafe(reader.value(), "items")) {
                if (item is JSONObject && item.getString("key") == key) {
                    return item
                }
            }
        }
        return registered[key] ?: JSONObject()
    }

    /**
     * Registers the object under its "key"; a later one with the same key replaces it.
     */
    fun register(json: JSONObject) {
        registered[JsonHelper.instance.getStringOrEmpty(json, "key")] = json
    }
}
