package com.velvono.ui.view

import android.widget.AbsoluteLayout
import android.widget.ImageView
import com.velvono.data.Res

/**
 * Lays out one ImageView per url as a grid inside an AbsoluteLayout. The image views are kept and
 * reused, so getImg(i) gives the view shown for url i after addImgs.
 */
class SimpleGridView {
    /**
     * Cell height / cell width.
     */
    var mRate = 1f
    var mPaddingLeft = Res.listPadding()
    var mPaddingRight = Res.listPadding()
    private var mFixedColumns = 0
    private var mParent: AbsoluteLayout? = null
    private val mImgs = ArrayList<ImageView>()

    fun bindParent(parent: AbsoluteLayout?) {
        mParent = parent
    }

    /**
     * Cells per row. 0 (the default) picks by count: one image fills the row, two share it, more
     * go three per row.
     */
    fun setFixedColumns(columns: Int) {
        mFixedColumns = columns
    }

    fun getImg(i: Int): ImageView {
        while (mImgs.size <= i) {
            mImgs.add(ImageView(mParent!!.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP })
        }
        return mImgs[i]
    }

    /**
     * Replaces the parent's children with one image view per url. Nothing happens without a parent.
     */
    fun addImgs(urls: List<String>) {
        val parent = mParent ?: return
        parent.removeAllViews()
        if (urls.isEmpty()) return
        val columns = if (mFixedColumns > 0) mFixedColumns else if (urls.size <= 2) urls.size else 3
        val space = Res.padding4()
        val width = (if (parent.width > 0) parent.width else Res.displayWidth()) - mPaddingLeft - mPaddingRight
        val cell = (width - space * (columns - 1)) / columns
        val cellHeight = (cell * mRate).toInt()
        for (i in urls.indices) {
            val x = mPaddingLeft + (i % columns) * (cell + space)
            val y = (i / columns) * (cellHeight + space)
            parent.addView(getImg(i), AbsoluteLayout.LayoutParams(cell, cellHeight, x, y))
        }
    }
}
