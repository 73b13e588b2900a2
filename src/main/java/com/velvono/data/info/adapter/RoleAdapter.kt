/*
 * Binds a mutable list of IRole items to a RecyclerView. Each item's type.viewType picks its view
 * type, and RoleFactory inflates the layout, builds the holder and decides whether the item reacts
 * to clicks. In a grid, each item's span comes from its layoutSpanSize, capped at the span count.
 * setItems and the remove helpers refresh the whole list. addItem and addItems do not notify, so
 * callers must do that themselves.
 */
package com.velvono.data.info.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.ui.fragment.news.WebViewFragment

/**
 * The list passed in is used directly, so changes made here and by the caller are seen on both
 * sides.
 */
class RoleAdapter(var mElements: ArrayList<IRole>, var mFactory: RoleFactory) : RecyclerView.Adapter<AbsViewHolder<IRole>>() {
    override fun getItemCount(): Int {
        return mElements.size
    }

    override fun getItemViewType(position: Int): Int {
        return mElements[position].type.viewType
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // Replaces any existing lookup. For example, with spanCount 2, an item with
            // layoutSpanSize 4 takes 2 spans.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val spanSize = mElements[position].layoutSpanSize
                    return if (spanSize > layoutManager.spanCount) layoutManager.spanCount else spanSize
                }
            }
        }
    }

    override fun onBindViewHolder(holder: AbsViewHolder<IRole>, position: Int) {
        val element = mElements[position]
        // The click handler reads mElements at the bound position when the click happens, not the
        // element captured here.
        if (mFactory.clickAble(element)) {
            holder.itemView.setOnClickListener { v -> mFactory.onClick(mElements[position], v.context, 0) }
        }
        holder.bind(mElements[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder<IRole> =
        mFactory.createViewHolder(viewType,
                LayoutInflater.from(parent.context).inflate(mFactory.getLayout(viewType), parent, false))


    /**
     * Does not notify; the view updates only after a later notify call.
     */
    fun addItem(item: IRole) {
        mElements.add(item)
    }

    /**
     *
     * @param pos 添加位置
     * @param list 按照给定顺序排序
     */
    fun addItems(list: ArrayList<IRole>, pos: Int = -1) {
        // -1 appends; any other pos inserts there and must lie between 0 and size, otherwise
        // addAll throws.
        when (pos) {
            -1 -> mElements.addAll(list)
            else -> mElements.addAll(pos, list)
        }
    }

    fun setItems(list: ArrayList<IRole>) {
        // Passing the list to its own removeAll empties it.
        mElements.removeAll(mElements)
        mElements.addAll(list)
        notifyDataSetChanged()
    }

    fun removeAll() {
        mElements.removeAll(mElements)
        notifyDataSetChanged()
    }

    fun removeAllType(type: IRole.TYPE) {
        // Walking from the end means removeAt never shifts an index that is still to be checked.
        for (index in mElements.indices.reversed()) {
            if (mElements[index].type == type) {
                mElements.removeAt(index)
            }
        }
        notifyDataSetChanged()
    }

    fun removeAllWeb() {
        for (index in mElements.indices.reversed()) {
            if (mElements[index] is WebViewFragment.WebViewInfo) {
                mElements.removeAt(index)
            }
        }
        notifyDataSetChanged()
    }

    fun removeAllComment() {
        for (index in mElements.indices.reversed()) {
            if (mElements[index] is CommentInfo) {
                mElements.removeAt(index)
            }
        }
        notifyDataSetChanged()
    }


    /**
     * Returns -1 when no CommentInfo is present.
     */
    fun getFirstCommentPos(): Int {
        for (index in mElements.indices) {
            if (mElements[index] is CommentInfo) {
                return index
            }
        }
        return -1
    }


}
