package com.velvono.ui.view

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.AbsoluteLayout
import android.widget.ImageView
import android.widget.TextView
import com.velvono.data.Res
import com.velvono.data.info.BaseGameChildInfo
import com.velvono.magnet.link.R

/**
 * Draws a game's child tree inside an AbsoluteLayout: a head line down from the game, then each
 * row of brothers (icon and "xN" count) joined by lines, every brother's own children below it in
 * its share of the width. The layout numbers are kept on each BaseGameChildInfo (start x, width,
 * subtree height, begin/middle/end in its row).
 */
class SimpleTreeView(private val mParent: AbsoluteLayout?) {

    private var mOnLoadAvatar: (String, ImageView) -> Unit = { _, _ -> }
    private val mIcon = Res.imgMiddle()
    private val mLine = Res.padding6()
    private val mText = Res.font10() * 2
    private var mTop = 0

    fun setOnLoadAvatar(load: (String, ImageView) -> Unit) {
        mOnLoadAvatar = load
    }

    private fun width(): Int {
        val parent = mParent ?: return 0
        return if (parent.width > 0) parent.width else Res.displayWidth() - 2 * Res.listPadding()
    }

    private fun addLine(x: Int, y: Int, w: Int, h: Int) {
        val line = View(mParent!!.context)
        line.setBackgroundColor(Res.color(R.color.colorDivider))
        mParent.addView(line, AbsoluteLayout.LayoutParams(w, h, x, y))
    }

    /**
     * Clears the tree and draws the line from the game down to the first row.
     */
    fun showHeadLine() {
        val parent = mParent ?: return
        parent.removeAllViews()
        addLine(width() / 2, 0, LINE_WIDTH, mLine)
        mTop = mLine
    }

    /**
     * Draws the row of brothers across the whole width, below the head line.
     */
    fun showBrothers(brothers: ArrayList<BaseGameChildInfo>) {
        if (mParent == null) return
        showRow(brothers, 0, width(), mTop, 0)
    }

    /**
     * Returns the height of the drawn rows. Children are drawn at most MAX_DEPTH rows deep.
     */
    private fun showRow(brothers: ArrayList<BaseGameChildInfo>, startX: Int, width: Int, top: Int, depth: Int): Int {
        if (brothers.isEmpty()) return 0
        val share = width / brothers.size
        var height = 0
        brothers.forEachIndexed { i, info ->
            info.mStartX = startX + i * share
            info.mWidth = share
            info.isBegin = i == 0
            info.isEnd = i == brothers.size - 1
            info.isMiddle = !info.isBegin && !info.isEnd
            val center = info.mStartX + share / 2
            // The row line runs from each brother's centre to its neighbours.
            val lineStart = if (info.isBegin) center else info.mStartX
            val lineEnd = if (info.isEnd) center else info.mStartX + share
            if (brothers.size > 1) addLine(lineStart, top, lineEnd - lineStart, LINE_WIDTH)
            addLine(center, top, LINE_WIDTH, mLine)

            val img = ImageView(mParent!!.context)
            img.scaleType = ImageView.ScaleType.CENTER_CROP
            mParent.addView(img, AbsoluteLayout.LayoutParams(mIcon, mIcon, center - mIcon / 2, top + mLine))
            mOnLoadAvatar(info.cover, img)

            val count = TextView(mParent.context)
            count.gravity = Gravity.CENTER
            count.setTextSize(TypedValue.COMPLEX_UNIT_PX, Res.font10().toFloat())
            count.text = info.count
            mParent.addView(count, AbsoluteLayout.LayoutParams(share, mText, info.mStartX, top + mLine + mIcon))

            var rowHeight = mLine + mIcon + mText
            if (depth < MAX_DEPTH && info.childsCount > 0) {
                addLine(center, top + rowHeight, LINE_WIDTH, mLine)
                rowHeight += mLine + showRow(info.childsInfo, info.mStartX, share, top + rowHeight + mLine, depth + 1)
            }
            info.mHeight = rowHeight
            height = Math.max(height, rowHeight)
        }
        return height
    }

    companion object {
        private const val LINE_WIDTH = 2
        private const val MAX_DEPTH = 3
    }
}
