/*
 * Binds a comment item whose JSON payload describes a published post into a list row. The payload
 * is parsed into PublishItemInfo, which drives an optional linked game (avatar and name), a
 * container of rich blocks, and an optional first image scaled to the screen. Game data is fetched
 * by key through QueryReader, and the game's extension objects are registered with QueryReader
 * before initBlocks runs. RichBlockDelegate inflates or reuses a block view and fills its item row
 * with RoleView children, which are reused across binds, and hides any extra ones.
 */
package com.velvono.data.info

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.common.util.Logger
import com.velvono.chat.AdLogHolder
import com.velvono.chat.DownloadUtil
import com.velvono.chat.JsonHelper
import com.velvono.data.Res
import com.velvono.data.info.adapter.holder.PublishItemHolder
import com.velvono.data.info.base.AbsImageViewHolder
import com.velvono.data.info.base.IBlockDelegate
import com.velvono.glide.ImageLoader
import com.velvono.magnet.link.R
import com.velvono.ui.fragment.game.GameDetailFragment
import com.velvono.ui.fragment.helper.FragmentStarter
import com.velvono.ui.fragment.picture.PicturesFragment

class PublishListItemHolder(view: View) : AbsImageViewHolder<CommentInfo>(view) {
    var mContain: LinearLayout? = null
    var mGameItemAvatar: ImageView? = null
    var mGameItemDes: TextView? = null
    var mImagePretty: ImageView? = null

    override fun bind(element: CommentInfo) {
        super.bind(element)

        // The views are looked up once, on the first bind, using a null mContain as the signal,
        // and are kept for later binds of the same recycled holder.
        if (null == mContain) {
            mContain = itemView.findViewById<View>(R.id.contain_block) as LinearLayout
            mImagePretty = itemView.findViewById<View>(R.id.img_pretty) as ImageView
            mGameItemAvatar = itemView.findViewById<View>(R.id.game_item_avatar) as ImageView
            mGameItemDes = itemView.findViewById<View>(R.id.game_item_des) as TextView
        }

        mDes?.visibility = View.GONE
        mReName?.visibility = View.GONE

        // This runs before the null check, so a missing payload is logged as the text "null" by
        // Kotlin's nullable toString.
        Logger.log(element.mJsonData.toString(), AdLogHolder.instance.tag)

        if (null != element.mJsonData) {
            val publish = PublishItemInfo().initPublishInfo(element.mJsonData!!)

            // A blank key hides both game views, so a recycled row does not keep the previous
            // item's game.
            if (publish.mGameItemKey.isBlank()) {
                mGameItemAvatar?.visibility = View.GONE
                mGameItemDes?.visibility = View.GONE
            } else {
                val json = QueryReader.query(publish.mGameItemKey)

                mGameItemAvatar?.visibility = View.VISIBLE
                mGameItemDes?.visibility = View.VISIBLE

                mGameItemDes?.text = JsonHelper.instance.getStringOrEmpty(json, "name")

                mGameItemAvatar?.run {
                    onLoadAvatar(JsonHelper.instance.getStringOrEmpty(json, "cover"), this)
                    setOnClickListener {
                        val game = BaseGameInfo()
                        game.initJson(json)
                        FragmentStarter.start(
                            GameDetailFragment.newInstance(
                                game
                            )
                        )
                    }
                }

                // Each element of the array named by mGameItemExtensionKey is cast to JSONObject,
                // so an element that is not an object throws ClassCastException.
                val extensions = JsonHelper.instance.getArraySafe(json, publish.mGameItemExtensionKey)

                for (ext in extensions) {
                    QueryReader.register(ext as JSONObject)
                }
            }

            // The lambda builds a new RichBlockDelegate for each block from the block info and the
            // view passed in, and init inflates a view when that one is null.
            publish.initBlocks(mContain) { publishBlockInfo: PublishItemInfo.PublishBlockInfo, view: View? ->
                RichBlockDelegate().init(
                    publishBlockInfo,
                    view
                )
            }


            if (publish.mImgs.size > 0) {
                mImagePretty?.run {

                    val imagePrettyParams = getLayoutParams()
                    if (imagePrettyParams != null) {
                        // For example, a 1080-pixel display gives a width of 972 and a height of
                        // 972 * 9 / 16 = 546.75, which is truncated to 546.
                        imagePrettyParams.width = (Res.displayWidth() * 0.9f).toInt()
                        imagePrettyParams.height = (imagePrettyParams.width *  9f / 16f).toInt()
                    }

                    visibility = View.VISIBLE
                    // Only the first URL in mImgs is shown, and a click opens that same URL in a
                    // single-picture viewer.
                    val url = publish.mImgs.getString(0)
                    onLoadImgs(url, this)
                    setOnClickListener { FragmentStarter.start(PicturesFragment.newSingle(url)) }
                }
            } else {
                mImagePretty?.run {
                    visibility = View.GONE
                }
            }
        }

        // This is set outside the payload check, so it applies even when mJsonData is null.
        mImgView?.setOnClickListener {
            FragmentStarter.start(PicturesFragment.newSingle(element.cover))
        }
    }

    override fun onLoadAvatar(url: String, imageView: ImageView) {
        ImageLoader.load(url, imageView)
    }


    /**
     * The class is inner so it can reach the holder's itemView.context.
     */
    inner class RichBlockDelegate : IBlockDelegate {
        override var mView: View? = null
        var mName: TextView? = null
        var mDesBelowItems: TextView? = null
        var mDesToRightOfName: TextView? = null
        var mContain: ViewGroup? = null

        fun init(
            publishBlockInfo: PublishItemInfo.PublishBlockInfo,
            view: View?
        ): RichBlockDelegate {
            mView = view

            // The block layout is inflated without a parent, so its layout params come from
            // whichever container adds it later.
            if (mView == null) {
                val inflater = LayoutInflater.from(itemView.context)
                mView =
                    inflater.inflate(R.layout.item_comment_rich_block, null, false)
            }

            mView?.run {
                // Because bind creates a fresh delegate each time, this lookup runs on every init
                // call.
                if (mName == null) {
                    mName = findViewById(R.id.publish_name)
                    mDesBelowItems = findViewById(R.id.edit_des)
                    mDesToRightOfName = findViewById(R.id.des_only)
                    mContain = findViewById(R.id.contain_items)
                }

                mDesBelowItems?.visibility = View.GONE
                mDesToRightOfName?.visibility = View.VISIBLE
                mDesToRightOfName?.setOnClickListener {
                    DownloadUtil.copyToClipboard(
                        publishBlockInfo.mDes
                    )
                }

                mName?.text = publishBlockInfo.mName

                var rightShow = ""
                // "%-22s" left-justifies the empty string into 22 spaces, so mDes "abc" is shown
                // as 22 spaces followed by "abc", while a click copies only mDes.
                rightShow = String.format("%-22s", rightShow) + publishBlockInfo.mDes
                mDesToRightOfName?.text = rightShow
            }

            initContainItems(publishBlockInfo.mItems)
            return this
        }

        fun initContainItems(items: ArrayList<String>) {
            // The count is read before the loop, because getRoleView may add children during it.
            val existViewCount = mContain?.childCount ?: 0


            for ((i, key) in items.withIndex()) {
                val json = QueryReader.query(key)

                getRoleView(i).inflate(JsonInfo().initJson(json)).setOnClickListener {
                    val game = BaseGameInfo()
                    game.initJson(json)
                    FragmentStarter.start(
                        GameDetailFragment.newInstance(
                            game
                        )
                    )
                }
            }


            // For example, 5 existing children and 3 items hide children 3 and 4, and when there
            // are more items than children the range is empty.
            for (i in items.size until existViewCount) {
                mContain?.getChildAt(i)?.visibility = View.GONE
            }
        }

        /**
         * Since i rises by one from 0, a single append whenever i reaches childCount keeps index i
         * valid, and mContain!! throws if the layout has no contain_items.
         */
        fun getRoleView(i: Int): PublishItemHolder.RoleView {
            mContain?.takeIf { i >= it.childCount }?.run {
                this.addView(PublishItemHolder.RoleView(itemView.context))
            }

            return (mContain!!.getChildAt(i) as PublishItemHolder.RoleView).apply {
                visibility = View.VISIBLE
            }
        }
    }
}
