package com.velvono.data.info.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.e.a.g
import com.velvono.chat.AdLogHolder
import com.velvono.data.info.AdInfo
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.resource.AppResource.ViewIds

abstract class AdViewHolder(view: View) : AbsViewHolder<AdInfo>(view) {
    var mContainAD: ViewGroup? = null

    override fun bind(element: AdInfo) {
        if (mContainAD == null) {
            mContainAD = itemView.findViewById(ViewIds.express_ad_container)
        }
        val container = mContainAD!!
        if (container.childCount == 0) {
            g.G(" add ad", AdLogHolder.isDebug())
            safeAdd(element)
            onRender(element)
        } else if (container.getChildAt(0) != element.mADView) {
            g.G(" remove ad", AdLogHolder.isDebug())
            container.removeAllViews()
            safeAdd(element)
            onRender(element)
        } else {
            // The same ad is already attached, so nothing is re-added or rendered again.
            g.G(" show again?", AdLogHolder.isDebug())
        }
    }

    abstract fun addAD(element: AdInfo)

    abstract fun onRender(element: AdInfo)

    // Detaches the ad view from any previous parent before adding it again
    fun safeAdd(element: AdInfo) {
        val view = element.mADView
        // Android throws when adding a view that already has a parent.
        if ((view as View).parent != null) {
            val vp = view.parent
            (vp as ViewGroup).removeView(view)
        }
        addAD(element)
    }

    override fun onLoadAvater(url: String, imageView: ImageView) {
    }

    override fun onLoadImgs(url: String, imageView: ImageView) {
    }

}
