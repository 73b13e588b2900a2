/*
 * Pauses Glide image requests while the list is being dragged or is settling, and resumes them
 * once scrolling stops, but only while a flag shared by all instances is on. It also has helpers
 * to turn off change animations and to add a vertical divider built from a drawable and a colour
 * resource.
 */
package com.velvono.ui.view

import android.content.Context
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.util.AttributeSet
import com.velvono.magnet.link.R
import com.velvono.data.Res
import com.velvono.glide.GlideApp

class XRecycleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

        /**
         * Shared by every instance, so setting it false anywhere stops all lists from pausing or
         * resuming Glide.
         */
        companion object {
            var mScrollSmooth = true
        }

        /**
         * 禁用动画效果
         */
        fun disableAnimate() {
            val itemAnimator = itemAnimator
            // Only SimpleItemAnimator exposes supportsChangeAnimations, so any other animator, or
            // none, is left unchanged.
            if (itemAnimator != null && itemAnimator is SimpleItemAnimator) {
                itemAnimator.supportsChangeAnimations = false
            }
        }

        override fun onScrollStateChanged(state: Int) {
            super.onScrollStateChanged(state)
            if (mScrollSmooth) {
                when(state){
                    // Resuming on idle fetches the images that were held back while the list
                    // moved.
                    SCROLL_STATE_IDLE -> {try {
                        if (context != null) GlideApp.with(context).resumeRequests()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } }
                    SCROLL_STATE_DRAGGING -> {try {
                        if (context != null) GlideApp.with(context).pauseRequests()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }}
                    // Settling follows a fling, so requests stay paused until the list comes to
                    // rest.
                    SCROLL_STATE_SETTLING -> {try {
                        if (context != null) GlideApp.with(context).pauseRequests()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }}
                }
            }
        }

        /**
         * 设置分割线
         */
        fun setDecoration() {
            val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            decoration.setDrawable(Res.drawable(R.drawable.ic_divider, R.color.colorDivider))
            // Each call adds another decoration, so calling it twice draws doubled dividers.
            addItemDecoration(decoration)
        }
    }
