package com.velvono.data.info.adapter.holder

import android.view.View
import com.velvono.data.info.base.AbsImageViewHolder
import com.velvono.magnet.link.R

/**
 * A video row (item_video): the base row with the play button shown over the preview.
 */
open class VideoViewHolder<T>(view: View) : AbsImageViewHolder<T>(view) {
    override fun bind(element: T) {
        super.bind(element)
        itemView.findViewById<View>(R.id.play_video)?.visibility = View.VISIBLE
    }
}
