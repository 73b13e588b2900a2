/*
 * Binds a game detail row from the element's JSON. It copies the name, the cover and a
 * tag-stripped description onto the element, lets the base bind fill the shared views, sets the
 * head text from HTML, and shows child entries through a SimpleTreeView. The tree is built once
 * per holder, on the first bind, around the contain_childs layout. Every image load goes through
 * one shared Glide request that center-crops the image and rounds its corners.
 */
package com.velvono.data.info.adapter.holder

import android.graphics.Bitmap
import android.text.Html
import android.view.View
import android.widget.AbsoluteLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.velvono.chat.JsonHelper
import com.velvono.chat.TextCleaner
import com.velvono.data.Res
import com.velvono.data.info.BaseGameChildInfo
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.glide.ImageLoader
import com.velvono.magnet.link.R
import com.velvono.ui.view.SimpleTreeView
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class BaseGameDetailHolder(view: View) : AbsViewHolder<BaseGameInfo>(view) {
    var mContainChilds: AbsoluteLayout? = null
    var mTree: SimpleTreeView? = null
    var mHead: TextView? = null

    override fun bind(element: BaseGameInfo) {
        // Marks the holder as not recyclable, so RecyclerView does not reuse it for another item.
        setIsRecyclable(false)
        val json = element.mJSONObject
        element.name = JsonHelper.instance.getStringOrEmpty(json, "name")
        element.cover = JsonHelper.instance.getStringOrEmpty(json, "cover")
        element.content = TextCleaner.instance.stripTags(JsonHelper.instance.getStringOrEmpty(json, "des"))

        if (mContainChilds == null) {
            mHead = itemView.findViewById(R.id.head)
            mContainChilds = itemView.findViewById(R.id.contain_childs)
            mTree = SimpleTreeView(mContainChilds)
        }

        // The fields set above must be in place before this call, because the base bind reads
        // name, content and cover from the element.
        super.bind(element)

        mHead?.apply {
            val head = element.mJSONObject.getString("head")
                    ?: ""
            text = Html.fromHtml(TextCleaner.instance.stripTags(head))
        }

        val tree = mTree
        tree?.apply {
            // A child info is built over the same JSON object to read out the sibling entries.
            val info = BaseGameChildInfo()
            info.mJSONObject = element.mJSONObject
            val brothers = info.childsInfo
            setOnLoadAvatar { url, img -> this@BaseGameDetailHolder.onLoadAvatar(url, img) }
            // The headline and the sibling list appear only when the JSON yields at least one
            // child.
            if (brothers.size > 0) {
                tree.showHeadLine()
                tree.showBrothers(brothers)
            }

        }


    }

    override fun onLoadAvatar(url: String, imageView: ImageView) {
        ImageLoader.load(url, imageView, request)
    }

    override fun onLoadImgs(url: String, imageView: ImageView) {
        onLoadAvatar(url, imageView)
    }

    companion object {
        /**
         * Built once and shared by every instance: the corner radius comes from Res, with a margin
         * of 0 and all four corners rounded.
         */
        var corner = Res.corner()
        var multi = MultiTransformation<Bitmap>(CenterCrop(),
            RoundedCornersTransformation(corner,
                0,
                RoundedCornersTransformation.CornerType.ALL))
        var request: RequestOptions = RequestOptions().transform(multi)
    }
}
