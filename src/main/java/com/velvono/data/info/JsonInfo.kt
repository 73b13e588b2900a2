package com.velvono.data.info

import com.alibaba.fastjson.JSONObject
import com.velvono.chat.JsonHelper

/**
 * A row backed by one config JSON object (a game, a skill, an item).
 */
open class JsonInfo : SimpleRoleInfo() {
    open var mJSONObject: JSONObject = JSONObject()

    /**
     * Keeps the object and takes key, name, cover and content ("des") from it; missing fields
     * give "".
     */
    fun initJson(json: JSONObject): JsonInfo {
        mJSONObject = json
        key = JsonHelper.instance.getStringOrEmpty(json, "key")
        name = JsonHelper.instance.getStringOrEmpty(json, "name")
        cover = JsonHelper.instance.getStringOrEmpty(json, "cover")
        content = JsonHelper.instance.getStringOrEmpty(json, "des")
        return this
    }
}
