package com.velvono.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.velvono.data.Res
import com.velvono.magnet.link.R

/**
 * A screen's top bar: left tab, title, right tab (ids tab_left, toolbar_title, tab_right), built
 * here, so a layout declares it empty. Until init runs only the bar itself shows, as the
 * status-bar spacer its top padding makes.
 */
class ToolbarHint @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val mLeftTab = ToolbarTab(context)
    private val mRightTab = ToolbarTab(context)
    // Not plain fields: inside a View the names mLeft/mRight are View's own position fields.
    val mLeft: ToolbarTab get() = mLeftTab
    val mRight: ToolbarTab get() = mRightTab
    private val mTitle = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        mLeftTab.id = R.id.tab_left
        mRightTab.id = R.id.tab_right
        mTitle.id = R.id.toolbar_title
        mTitle.gravity = Gravity.CENTER
        mTitle.setSingleLine()
        mTitle.setTextColor(Res.color(R.color.colorActive))
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Res.fontTitle().toFloat())
        addView(mLeftTab, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(mTitle, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(mRightTab, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        showContent(View.GONE)
    }

    private fun showContent(visibility: Int) {
        mLeftTab.visibility = visibility
        mTitle.visibility = visibility
        mRightTab.visibility = visibility
    }

    /**
     * Shows the bar's content. A drawable of 0 leaves that tab without an icon. Both tabs report
     * their clicks to click, which tells them apart by id.
     */
    fun init(leftText: String, rightText: String, leftDrawable: Int, rightDrawable: Int, click: View.OnClickListener) {
        showContent(View.VISIBLE)
        mLeftTab.setLabel(leftText)
        mLeftTab.init(leftDrawable)
        mLeftTab.setOnClickListener(click)
        mRightTab.setLabel(rightText)
        mRightTab.init(rightDrawable)
        mRightTab.setOnClickListener(click)
    }
}
