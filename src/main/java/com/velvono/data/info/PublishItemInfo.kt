package com.velvono.data.info

import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.velvono.chat.JsonHelper
import com.velvono.data.info.adapter.holder.BigImageHolder
import com.velvono.data.info.base.IBlockDelegate
import com.velvono.data.info.base.IRole

/**
 * One publish form (PUBLISH_ITEM row), read from the publish config by its topic key, or a
 * published post read back from the JSON that toJson made (the same keys). The form is a list of
 * blocks, each a text (with hint, default, format, length limits, choices) and optionally picked
 * items (games or extension entries); posts go to the topic key.
 */
class PublishItemInfo : SimpleRoleInfo() {
    override var type: IRole.TYPE = IRole.TYPE.PUBLISH_ITEM

    var topicKey: String = ""
    var topicTitle: String = ""
    /**
     * The game the post is about ("" for none) and the key of that game's extension list.
     */
    var mGameItemKey: String = ""
    var mGameItemExtensionKey: String = ""
    /**
     * The reader a game is picked from before the form opens; "" opens it without a game.
     */
    var mSelectGameItemReaderKey: String = ""
    var mImageDes: String = ""
    var mHints: JSONArray? = null
    var mHintImgs: ArrayList<ImageInfo> = ArrayList()
    var mImgs: JSONArray = JSONArray()
    var mBlocks: ArrayList<PublishBlockInfo> = ArrayList()
    private var mJson: JSONObject = JSONObject()

    class PublishBlockInfo {
        var mName: String = ""
        /**
         * The text written into the block (in a post).
         */
        var mDes: String = ""
        var mDesHint: String = ""
        var mDesDefault: String = ""
        var mDesFormat: String = ""
        var mDesMinCount: Int = 0
        var mDesMaxCount: Int = Int.MAX_VALUE
        var mDesErrorHint: String = ""
        var mDesSelect: ArrayList<String> = ArrayList()
        /**
         * Items to pick: at least mItemsMin (0 = no picking), at most mItemsMax, from the reader
         * mItemsSource (else from the game's extension list).
         */
        var mItemsMin: Int = 0
        var mItemsMax: Int = 0
        var mItemErrorHint: String = ""
        var mItemsSource: String = ""
        /**
         * The picked items' keys (in a post).
         */
        var mItems: ArrayList<String> = ArrayList()

        fun init(json: JSONObject): PublishBlockInfo {
            mName = str(json, "name")
            mDes = str(json, "des")
            mDesHint = str(json, "des_hint")
            mDesDefault = str(json, "des_default")
            mDesFormat = str(json, "des_format")
            mDesMinCount = json.getIntValue("des_min")
            if (json.containsKey("des_max")) {
                mDesMaxCount = json.getIntValue("des_max")
            }
            mDesErrorHint = str(json, "des_error")
            mDesSelect = strings(json, "des_select")
            mItemsMin = json.getIntValue("items_min")
            mItemsMax = json.getIntValue("items_max")
            mItemErrorHint = str(json, "items_error")
            mItemsSource = str(json, "items_source")
            mItems = strings(json, "items")
            return this
        }
    }

    fun hasKey(key: String): Boolean = mJson.containsKey(key)

    fun initPublishInfo(json: JSONObject): PublishItemInfo {
        mJson = json
        topicKey = str(json, "key")
        topicTitle = str(json, "title")
        name = topicTitle
        cover = str(json, "cover")
        mGameItemKey = str(json, "game_item_key")
        mGameItemExtensionKey = str(json, "extension_key")
        mSelectGameItemReaderKey = str(json, "reader")
        mImageDes = str(json, "imgs_des")
        mHints = json.getJSONArray("hints")
        mHintImgs = BigImageHolder.getBigImageInfos(strings(json, "hint_imgs"))
        mImgs = JsonHelper.instance.getArraySafe(json, "imgs")
        mBlocks = ArrayList()
        for (block in JsonHelper.instance.getArraySafe(json, "blocks")) {
            mBlocks.add(PublishBlockInfo().init(block as JSONObject))
        }
        return this
    }

    /**
     * Binds every block to the container's child at its index, or, where there is none yet, to
     * the view its delegate creates, which is then added. Children left over from a longer form
     * are hidden.
     */
    fun initBlocks(container: ViewGroup?, create: (PublishBlockInfo, View?) -> IBlockDelegate): ArrayList<IBlockDelegate> {
        val delegates = ArrayList<IBlockDelegate>()
        mBlocks.forEachIndexed { i, block ->
            val view = container?.getChildAt(i)
            val delegate = create(block, view)
            if (view == null) {
                delegate.mView?.let { container?.addView(it) }
            } else {
                view.visibility = View.VISIBLE
            }
            delegates.add(delegate)
        }
        for (i in mBlocks.size until (container?.childCount ?: 0)) {
            container?.getChildAt(i)?.visibility = View.GONE
        }
        return delegates
    }

    /**
     * The post: this form's keys with the filled blocks and the uploaded images (none when null).
     */
    fun toJson(blocks: JSONArray, imgs: JSONArray?): JSONObject {
        val json = JSONObject()
        json["key"] = topicKey
        json["title"] = topicTitle
        json["game_item_key"] = mGameItemKey
        json["extension_key"] = mGameItemExtensionKey
        json["blocks"] = blocks
        json["imgs"] = imgs ?: JSONArray()
        return json
    }

    companion object {
        const val FORMAT_NUMBER = "number"

        /**
         * The publish forms by topic key, each with "key", "title", "cover", "reader",
         * "extension_key", "imgs" (present: an image may be added, "imgs_des" says what),
         * "hints", "hint_imgs" and "blocks" (see PublishBlockInfo.init).
         */
        val CONFIG: Reader by lazy { ReaderFactory.createAssetsOnlyReader("mandi_publish") }

        /**
         * An unknown key gives an empty form with that key.
         */
        fun newInstance(topicKey: String): PublishItemInfo {
            val info = PublishItemInfo().initPublishInfo(JsonHelper.instance.getObjectSafe(CONFIG.value(), topicKey))
            if (info.topicKey.isEmpty()) {
                info.topicKey = topicKey
            }
            return info
        }

        /**
         * The topic key of each form by the reader its games come from, so a game of that reader
         * publishes to it.
         */
        @JvmStatic
        fun topicKeysByReader(): HashMap<String, String> {
            val map = HashMap<String, String>()
            for ((topicKey, form) in CONFIG.value()) {
                if (form is JSONObject) {
                    val reader = str(form, "reader")
                    if (reader.isNotEmpty()) {
                        map[reader] = topicKey
                    }
                }
            }
            return map
        }

        private fun str(json: JSONObject, key: String): String = JsonHelper.instance.getStringOrEmpty(json, key)

        private fun strings(json: JSONObject, key: String): ArrayList<String> =
            JsonHelper.instance.getArraySafe(json, key).mapTo(ArrayList()) { it.toString() }
    }
}
