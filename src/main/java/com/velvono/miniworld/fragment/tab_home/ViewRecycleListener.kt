package com.velvono.miniworld.fragment.tab_home

import android.support.v7.widget.RecyclerView
import com.velvono.data.info.base.AbsViewHolder

class ViewRecycleListener : RecyclerView.RecyclerListener {
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Only AbsViewHolder has destroy; other holder types are recycled without cleanup.
        if (holder is AbsViewHolder<*>) {
            holder.destroy()
        }
    }

}
