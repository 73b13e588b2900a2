package com.velvono.data.info.base

import android.view.View
import android.widget.ImageView
import com.velvono.glide.ImageLoader

/**
 * AbsViewHolder that loads the avatar and the grid images with ImageLoader.
 */
abstract class AbsImageViewHolder<T>(itemView: View) : AbsViewHolder<T>(itemView) {
    override fun onLoadAvatar(url: String, imageView: ImageView) {
        ImageLoader.load(url, imageView)
    }

    override fun onLoadImgs(url: String, imageView: ImageView) {
        ImageLoader.load(url, imageView)
    }
}
