/*
 * Binds an express ad to a row: element.madView, cast to NativeExpressADView, is added to
 * mContainAD and rendered in onRender, while the avatar and image hooks do nothing.
 */
package com.velvono.ad.exclude

import android.view.View
import android.widget.ImageView
import com.velvono.data.info.AdInfo
import com.velvono.data.info.adapter.holder.AdViewHolder
import com.qq.e.ads.nativ.NativeExpressADView

class AdGdtExpressViewHolder(view: View) : AdViewHolder(view) {
    override fun addAD(element: AdInfo) {
        mContainAD?.addView(element.madView as NativeExpressADView)
    }

    override fun onLoadAvatar(url: String, imageView: ImageView) {
    }

    override fun onLoadImgs(url: String, imageView: ImageView) {
    }

    override fun onRender(element: AdInfo) {
        (element.madView as NativeExpressADView).render()
    }
}
