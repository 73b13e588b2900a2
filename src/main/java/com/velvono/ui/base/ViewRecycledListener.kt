/*
 * Releases each recycled row whose holder is an AbsViewHolder by calling destroy(). Any other
 * holder is ignored.
 */
package com.velvono.ui.base

import android.support.v7.widget.RecyclerView
import com.velvono.data.info.base.AbsViewHolder

class ViewRecycledListener: RecyclerView.RecyclerListener{
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? AbsViewHolder<*>)?.destroy()
    }
}
