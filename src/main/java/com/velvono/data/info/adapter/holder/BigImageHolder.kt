/*
 * Shows one gallery picture as a list item that fills the list width, with its height set from the
 * image's aspect ratio. getBigImageInfos turns a URL list into one ImageInfo per URL. Each item
 * holds the whole list, its own index and a caption such as "2 / 5". bind then sets that caption
 * and loads the cover through Glide, resizing the ImageView once the image is ready.
 */
package com.velvono.data.info.adapter.holder

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velvono.data.Res
import com.velvono.data.info.ImageInfo
import com.velvono.data.info.base.AbsImageViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.glide.GlideApp
import com.velvono.glide.ImageLoader
import com.velvono.magnet.link.R

class BigImageHolder(view: View) : AbsImageViewHolder<ImageInfo>(view) {
    companion object {
        /**
         * Example: three URLs give three items captioned "1 / 3", "2 / 3" and "3 / 3", with pos 0,
         * 1 and 2, and each is given the full list as imgs. layoutSpanSize is 6 unless the caller
         * passes another span.
         */
        fun getBigImageInfos(
            urls: ArrayList<String>,
            layoutSpanSize: Int = 6
        ): ArrayList<ImageInfo> {
            val size = urls.size
            val data = ArrayList<ImageInfo>()
            for (i in 0 until size) {
                val info = ImageInfo()
                info.type = IRole.TYPE.BIGPICTURE
                info.layoutSpanSize = layoutSpanSize
                info.cover = urls[i]
                info.name = "${i + 1} / ${urls.size}"
                info.imgs = urls
                info.pos = i
                data.add(info)
            }

            return data
        }

    }

    override fun bind(element: ImageInfo) {
        // mImgView doubles as the first-bind marker, so the views are looked up only once; the
        // base bind is not called here.
        if (mImgView == null) {
            mImgView = itemView.findViewById(R.id.img)
            mName = itemView.findViewById(R.id.name)
        }

        mName?.text = element.name
        val context = mImgView?.context
        GlideApp
            .with(context!!)
            .load(ImageLoader.toUrl(element.cover))
            .error(Res.getErrorDrawable())
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide go on and show the error drawable.
                    return false
                }

                // Fits the image to the list width while keeping its aspect ratio
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    val layoutParams = mImgView?.layoutParams
                    layoutParams?.apply {
                        width = Res.displayWidth() - Res.listPadding() * 2
                    }
                    // The width falls back to 1 when there is no resource, which keeps the
                    // division below from dividing by zero.
                    val width = resource?.intrinsicWidth ?: 1
                    val height = resource?.intrinsicHeight ?: 0
                    layoutParams?.apply {
                        // Example: if the display width minus twice the padding is 800 and the
                        // image is 1200 by 900, the height becomes 900 * 800 / 1200 = 600.
                        // Multiplying before dividing keeps integer truncation from losing the
                        // ratio.
                        this.height = height * this.width / width
                    }
                    // Returning false lets Glide set the drawable into the view as usual.
                    return false
                }

            })
            .into(mImgView!!)
    }
}
