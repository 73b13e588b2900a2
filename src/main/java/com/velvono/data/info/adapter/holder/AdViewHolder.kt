/*
 * Puts an ad's view into the row's ad container when the row is bound, and leaves the container
 * alone when it already holds that same view. bind looks the container up once, then goes through
 * safeAdd, which takes the ad view off any former parent before calling the subclass's addAD, and
 * then calls onRender. Subclasses decide how the view is added and drawn.
 */
package com.velvono.data.info.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.common.util.Logger
import com.velvono.chat.AdLogHolder
import com.velvono.data.info.AdInfo
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.magnet.link.R

abstract class AdViewHolder(view: View) : AbsViewHolder<AdInfo>(view) {
    var mContainAD: ViewGroup? = null

    override fun bind(element: AdInfo) {
        if (mContainAD == null) {
            mContainAD = itemView.findViewById(R.id.express_ad_container)
        }
        val container = mContainAD!!
        if (container.childCount == 0) {
            Logger.log(" add ad", AdLogHolder.instance.adTag)
            safeAdd(element)
            onRender(element)
        } else if (container.getChildAt(0) != element.getMADView()) {
            Logger.log(" remove ad", AdLogHolder.instance.adTag)
            container.removeAllViews()
            safeAdd(element)
            onRender(element)
        } else {
            Logger.log(" show again?", AdLogHolder.instance.adTag)
        }
    }

    abstract fun addAD(element: AdInfo)

    abstract fun onRender(element: AdInfo)

    // Detaches the ad view from any previous parent before adding it again
    fun safeAdd(element: AdInfo) {
        val view = element.getMADView()
        if ((view as View).parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }
        addAD(element)
    }

    /**
     * Ad rows load no avatars or images, so both loaders do nothing.
     */
    override fun onLoadAvatar(url: String, imageView: ImageView) {
    }

    override fun onLoadImgs(url: String, imageView: ImageView) {
    }

}
