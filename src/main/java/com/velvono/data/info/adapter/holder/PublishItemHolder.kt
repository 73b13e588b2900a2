/*
 * Holds one publish form. Binding shows the item's title and cover, then builds one
 * PublishBlockDelegate for each block through element.initBlocks and keeps them in
 * mBlockDelegates. Each delegate wires a description field, an optional preset selector and an
 * optional list of picked items. Picks arrive from a selector dialog or as Handler messages from
 * GameListFragment. getErrorMsg, getPostContent and getPostJson walk the delegates in order, so
 * they only reflect what the last bind built. Delegates are inner classes that read the holder's
 * itemView and mPublishItemInfo.
 */
package com.velvono.data.info.adapter.holder

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.velvono.chat.JsonHelper
import com.velvono.data.Res
import com.velvono.data.info.JsonInfo
import com.velvono.data.info.PublishItemInfo
import com.velvono.data.info.QueryReader
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IBlockDelegate
import com.velvono.data.info.base.IRole
import com.velvono.glide.ImageLoader
import com.velvono.magnet.link.R
import com.velvono.ui.fragment.game.GameListFragment
import com.velvono.ui.fragment.helper.FragmentStarter

import org.jetbrains.anko.selector
import org.jetbrains.anko.toast

class PublishItemHolder(view: View) : AbsViewHolder<PublishItemInfo>(view) {

    /**
     * Chip showing one picked role. The first inflate call adds the item_picked layout as its only
     * child, so later calls on the same chip only refresh the cover and name.
     */
    class RoleView(context: Context) : LinearLayout(context) {
        var mCover: ImageView? = null
        var mName: TextView? = null

        fun inflate(role: IRole): RoleView {
            if (null == mCover) {
                LayoutInflater.from(getContext()).inflate(R.layout.item_picked, null, false).run {
                    mCover = findViewById<View>(R.id.img) as ImageView
                    mName = findViewById<View>(R.id.name) as TextView
                    addView(this)
                }
            }
            ImageLoader.load(role.cover, mCover!!)
            mName?.text = role.name
            visibility = View.VISIBLE
            return this
        }

        /**
         * The chip must be attached when this is called, because its parent is cast to ViewGroup.
         */
        fun remove() {
            (parent as ViewGroup).removeView(this)
        }
    }

    var mPublishItemInfo: PublishItemInfo? = null
    var mContainBlock: LinearLayout? = null
    /**
     * Replaced as a whole on every bind, so delegates from an earlier bind are dropped.
     */
    var mBlockDelegates: ArrayList<PublishBlockDelegate> = ArrayList()

    override fun onLoadAvatar(url: String, imageView: ImageView) {
        ImageLoader.load(url, imageView)
    }

    override fun onLoadImgs(url: String, imageView: ImageView) {
    }

    override fun bind(element: PublishItemInfo) {
        // Keeps this holder from being reused for other positions, so the delegates, typed text
        // and picked chips stay with this item.
        setIsRecyclable(false)
        mPublishItemInfo = element
        // A null mName marks a holder that has not been bound yet, so the views are looked up only
        // once.
        if (null == mName) {
            mName = itemView.findViewById<TextView>(R.id.name)
            mImgView = itemView.findViewById<ImageView>(R.id.img)
            mContainBlock = itemView.findViewById<LinearLayout>(R.id.contain_block)
        }
        mName?.text = element.topicTitle
        (mImgView)?.let {
            var cover: String = element.cover
            // An empty cover skips loading and leaves whatever image the view already had.
            if (element.cover.length > 0) {
                onLoadAvatar(cover, it)
            }
        }


        // The factory builds a delegate for each block and its view. The returned list must be an
        // ArrayList for this cast to succeed.
        mBlockDelegates = element.initBlocks(mContainBlock, { blockInfo, view -> PublishBlockDelegate().init(blockInfo, view) }) as ArrayList<PublishBlockDelegate>
    }


    /**
     * Returns the first non-blank check result in block order. With no blocks, or when every block
     * passes, it returns a blank string.
     */
    fun getErrorMsg(): String {
        var msg = ""
        mBlockDelegates.forEach { delegate ->
            msg = delegate.check()
            if (msg.isNotBlank()) {
                return msg
            }
        }
        return msg
    }

    /**
     * Each block adds "name:des.". For example, blocks Level with "12" and Role with "mage" give
     * "Level:12.Role:mage.".
     */
    fun getPostContent(): String {
        var content: String = ""
        mBlockDelegates.forEach { delegate ->
            content += "${delegate.mPublishBlockInfo?.mName}:${delegate.des}."
        }
        // Without blocks: the topic title, or the create-tab string when nothing has been bound.
        return content.ifEmpty { mPublishItemInfo?.topicTitle ?: Res.str(R.string.main_tab_create) }
    }

    /**
     * Blocks are serialized in delegate order and imgs is passed through unchanged. The result is
     * an empty string when nothing has been bound.
     */
    fun getPostJson(imgs : JSONArray? = null):String{
        val blocks : JSONArray = JSONArray()
        mBlockDelegates.forEach { delegate ->
            blocks.add(delegate.toJson())
        }

        return mPublishItemInfo?.toJson(blocks,imgs)?.toString() ?: ""

    }


    inner class PublishBlockDelegate() : IBlockDelegate {
        override var mView: View? = null
        var mName: TextView? = null
        var mPublishBlockInfo: PublishItemInfo.PublishBlockInfo? = null
        var mEdit: EditText? = null;
        var mContainItems: LinearLayout? = null
        var mBtnSelectItems: View? = null
        var mBtnSelectEdit: View? = null
        var mTextOutput: TextView? = null
        var mErrorHint: TextView? = null
        /**
         * Picks from the list fragment come back as messages on the looper of the thread that
         * built this delegate, the game under GameListFragment.pickKey in their data.
         */
        var mPickHandler: Handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                (msg.data.getSerializable(GameListFragment.pickKey) as? IRole)?.let { addPickedItems(it) }
            }
        }


        /**
         * A non-null view is reused. Otherwise item_publish_block is inflated without attaching it
         * to a parent.
         */
        fun init(publishBlockInfo: PublishItemInfo.PublishBlockInfo, view: View?): PublishBlockDelegate {
            mPublishBlockInfo = publishBlockInfo
            mView = view
            if (null == mView) {
                mView = LayoutInflater.from(itemView.context).inflate(R.layout.item_publish_block, null, false)
            }
            mView!!.run {
                mName = findViewById<TextView>(R.id.name)
                mErrorHint = findViewById<TextView>(R.id.error_hint)
                mEdit = findViewById<EditText>(R.id.edit_des)
                mContainItems = findViewById<LinearLayout>(R.id.contain_items)
                mBtnSelectItems = findViewById(R.id.btn_add_img)
                mBtnSelectEdit = findViewById(R.id.btn_select)
                mTextOutput = findViewById<TextView>(R.id.txt_output)

                mName?.setText(publishBlockInfo.mName)
                mEdit?.setHint(publishBlockInfo.mDesHint)

                // The default text is set before the watcher is added, so it does not trigger
                // onContentChange, and the error hint stays empty until the first edit.
                mEdit?.setText(publishBlockInfo.mDesDefault)
                mEdit?.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        onContentChange()
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })

                if (publishBlockInfo.mDesFormat == PublishItemInfo.FORMAT_NUMBER) {
                    mEdit?.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    mEdit?.inputType = InputType.TYPE_CLASS_TEXT
                }

                // Replaces any existing filters with a single cap of mDesMaxCount characters.
                mEdit?.filters = arrayOf(InputFilter.LengthFilter(publishBlockInfo.mDesMaxCount))

                // Choosing a preset replaces the field's text, which fires the watcher and
                // refreshes the error hint.
                if (publishBlockInfo.mDesSelect.size > 0) {
                    mBtnSelectEdit?.visibility = View.VISIBLE
                    mBtnSelectEdit?.setOnClickListener {
                        it.context.selector("", publishBlockInfo.mDesSelect) { _, index ->
                            mEdit?.setText(publishBlockInfo.mDesSelect[index])
                        }
                    }
                } else {
                    mBtnSelectEdit?.visibility = View.GONE
                }


                // The picked list appears only when mItemsMin is positive. A positive mItemsMax
                // alone does not enable it.
                if (publishBlockInfo.mItemsMin > 0) {
                    initPickItems()
                } else {
                    mContainItems?.visibility = View.GONE
                }
            }
            return this
        }

        fun initPickItems() {
            mBtnSelectItems?.run {
                visibility = View.VISIBLE
                mContainItems?.visibility = View.VISIBLE
                setOnClickListener { startPickItems() }
            }
        }

        /**
         * A startPick of true means an item was just added. The add button stays visible while
         * below mItemsMax, and after an add the picker reopens until mItemsMin is reached. With
         * min 2 and max 3, the first pick reopens it, the second does not, and the third hides the
         * button. Removals never reopen it.
         */
        fun onPickedItemChange(startPick: Boolean) {
            mContainItems?.run {
                if (childCount < (mPublishBlockInfo?.mItemsMax ?: 0)) {
                    mBtnSelectItems?.visibility = View.VISIBLE
                    if (startPick) {
                        if (childCount < (mPublishBlockInfo?.mItemsMin ?: 0)) {
                            startPickItems()
                        }
                    }
                } else {
                    mBtnSelectItems?.visibility = View.GONE
                }

                //拼接已选项的内容,重复的跳过
                var text = ""
                // A chip without content becomes the empty string, which text always contains, so
                // it adds no line. Two chips with the same content, such as "Ann:tank" twice, give
                // a single line.
                for (i in 0..childCount - 1) {
                    var childText: String = (getChildAt(i).getTag(R.id.tag_picked_content) ?: "").toString()
                    if (!text.contains(childText)) {
                        text += childText.replace("<br>", ".") + "<br>"
                    }
                }

                mTextOutput?.setText(Html.fromHtml(text))
                when (childCount) {
                    0 -> {
                        mTextOutput?.visibility = View.GONE
                    }
                    else -> {
                        mTextOutput?.visibility = View.VISIBLE
                    }
                }
            }
            // Runs after every add and every removal, so the error hint follows the chip count.
            onContentChange()

        }

        fun onContentChange() {
            mErrorHint?.text = check()
        }

        /**
         * Joins the item error and then the description error, the second with a leading space.
         * For example, 0 chips with a minimum of 1 and des "ab" with a minimum of 3 give "itemHint
         * descHint". When only the description fails, the result is " descHint", which is not
         * blank, so getErrorMsg still reports it.
         */
        fun check(): String {
            var msg: String = ""
            mPublishBlockInfo?.let { info ->
                if (info.mItemsMin > 0) {
                    if ((mContainItems?.childCount ?: 0) < info.mItemsMin) {
                        msg += info.mItemErrorHint
                    }
                }
                if (des.length < info.mDesMinCount) {
                    msg += " ${info.mDesErrorHint}"
                }
            }
            return msg
        }


        /**
         * Every pick creates a new chip, even for a key already picked. The key tag feeds
         * getItemsJsonArray. The content tag is set only for JsonInfo roles and feeds the summary
         * text. Clicking a chip removes it.
         */
        fun addPickedItems(role: IRole) {
            var roleView: RoleView? = RoleView(itemView.context)
            roleView?.inflate(role)?.let {
                it.setTag(R.id.tag_picked_key, role.key)
                if (role is JsonInfo) {
                    it.setTag(R.id.tag_picked_content, role.name + ":" + JsonHelper.instance.getStringOrEmpty(role.mJSONObject, "des"))
                }
                mContainItems?.addView(it)
                // Calling this with true may reopen the picker right away when the list is still
                // below mItemsMin.
                onPickedItemChange(true)
                it.setOnClickListener { _ ->
                    it.remove()
                    onPickedItemChange(false)
                }
            }
        }

        /**
         * mItemsSource takes priority: its reader opens GameListFragment with mPickHandler, so
         * picks come back as messages. Otherwise the game key's JSON gives an array under
         * mGameItemExtensionKey, whose entries are listed by name in a selector. When neither is
         * set, a toast shows both values.
         */
        fun startPickItems() {
            var source: String = mPublishBlockInfo?.mItemsSource ?: ""
            var gameKey: String = mPublishItemInfo?.mGameItemKey ?: ""
            if (source.isNotBlank()) {
                val reader = QueryReader.getReader(source)
                reader?.run {
                    GameListFragment.newInstance(this, mPickHandler).let {
                        FragmentStarter.start(it)
                    }
                }
            } else if (gameKey.isNotBlank()) {
                var gameJson: JSONObject? = QueryReader.query(gameKey)
                var array: JSONArray = JsonHelper.instance.getArraySafe(gameJson, (mPublishItemInfo?.mGameItemExtensionKey ?: ""))
                var infoList: ArrayList<JsonInfo> = ArrayList()
                var nameList: ArrayList<String> = ArrayList()
                // Every entry must be a JSONObject, because each one is cast before being wrapped
                // in a JsonInfo.
                array.forEach { entry ->
                    var info: JsonInfo = JsonInfo()
                    info.initJson(entry as JSONObject)
                    infoList.add(info)
                    nameList.add(info.name)
                }
                itemView?.context?.let {
                    it.selector("", nameList) { _, index ->
                        addPickedItems(infoList[index])
                    }
                }
            } else {
                itemView?.context?.let {
                    it.toast("配置错误 source优先,publishWithGameKey第二 publishWithGameKey=${gameKey} source=${source}")
                }
            }

        }

        /**
         * Keys are listed in chip order, and duplicates are kept.
         */
        fun getItemsJsonArray(): JSONArray {
            var picks: JSONArray = JSONArray()
            mContainItems?.run {
                for (i in 0..childCount - 1) {
                    picks.add(getChildAt(i).getTag(R.id.tag_picked_key))
                }
            }
            return picks
        }

        fun toJson(): JSONObject {
            var jsonObject: JSONObject = JSONObject();
            jsonObject.put("name", mPublishBlockInfo?.mName)
            jsonObject.put("des", des)
            jsonObject.put("items", getItemsJsonArray())
            return jsonObject
        }

        /**
         * Reads the field's current text on every access, so check, toJson and getPostContent
         * always see the latest edit.
         */
        val des: String
            get() {
                return mEdit?.getText().toString()
            }
    }


}
