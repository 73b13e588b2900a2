/*
 * Keeps one Context and turns resource ids into pixel sizes, colors, drawables, strings and string
 * lists, and also reports screen size. init must run before any other call, because every method
 * reads the stored Context. Some helpers build on others: the width fractions start from
 * displayWidth, widthPer3 also uses padding15, and getErrorDrawable goes through drawable, which
 * in turn uses color.
 */
package com.velvono.data

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat

import com.velvono.magnet.link.R

@SuppressLint("StaticFieldLeak")
object Res {
    /**
     * Only init sets this. Reading it before init throws UninitializedPropertyAccessException.
     */
    lateinit private var CONTEXT: Context

    fun dimen2px(id: Int): Int {
        return CONTEXT.resources.getDimensionPixelSize(id)
    }

    fun fontTitle(): Int {
        return CONTEXT.resources.getDimensionPixelSize(R.dimen.item_title)
    }

    fun fontMiddle(): Int {
        return CONTEXT.resources.getDimensionPixelSize(R.dimen.item_middle)
    }

    fun font10(): Int {
        return CONTEXT.resources.getDimensionPixelSize(R.dimen.item_hint)
    }

    fun padding4(): Int {
        return CONTEXT.resources.getDimensionPixelSize(R.dimen.dp_4)
    }

    fun padding6(): Int {
        return CONTEXT.resources.getDimensionPixelSize(R.dimen.dp_6)
    }

    fun padding15(): Int {
        return CONTEXT.resources.getDimensionPixelSize(R.dimen.dp_15)
    }

    fun padding25(): Int {
        return CONTEXT.resources.getDimensionPixelSize(R.dimen.dp_25)
    }

    fun padding30(): Int {
        return CONTEXT.resources.getDimensionPixelSize(R.dimen.dp_30)
    }

    fun padding35(): Int {
        return CONTEXT.resources.getDimensionPixelSize(R.dimen.dp_35)
    }

    fun displayWidth(): Int {
        return CONTEXT.resources.displayMetrics.widthPixels
    }

    fun displayHeight(): Int {
        return CONTEXT.resources.displayMetrics.heightPixels
    }

    fun widthPer2(): Int {
        // Integer division runs before the 0.9 scale. For a width of 1080 px: 1080 / 2 = 540, and
        // 540 * 0.9 = 486.
        return (displayWidth() / 2 * 0.9).toInt()
    }

    fun widthPer4(): Int {
        return displayWidth() / 4
    }

    fun widthPer3(): Int {
        // For 1080 px: 1080 / 3 = 360, then the dp_15 pixel size is taken off that.
        return displayWidth() / 3 - padding15()
    }

    fun imgMiddle(): Int {
        return CONTEXT.resources.getDimensionPixelSize(R.dimen.icon_middle)
    }

    fun listPadding(): Int {
        return CONTEXT.resources.getDimensionPixelSize(R.dimen.list_padding)
    }

    fun corner(): Int {
        return CONTEXT.resources.getDimensionPixelSize(R.dimen.dp_corner)
    }

    fun color(resource: Int): Int {
        return ContextCompat.getColor(CONTEXT, resource)
    }

    /**
     * color is a color resource id, not a color value, and 0 skips tinting. Bounds are set only
     * when width and height are both positive, so leaving either at 0 keeps the drawable's own
     * bounds.
     */
    fun drawable(id: Int, color: Int = 0, width: Int = 0, height: Int = 0): Drawable {
        val drawable = ContextCompat.getDrawable(CONTEXT, id)
        if (width > 0 && height > 0 && drawable != null) {
            drawable.setBounds(0, 0, width, height)
        }
        if (color > 0 && drawable != null) {
            // SRC_ATOP paints the resolved color only over the drawable's existing pixels, so its
            // transparent areas stay transparent.
            drawable.setColorFilter(color(color), PorterDuff.Mode.SRC_ATOP)
        }
        // Throws NullPointerException when ContextCompat returns no drawable for the id.
        return drawable!!
    }

    fun colorHtml(color: Int): String {
        // The mask removes the alpha byte, so the result always has six hex digits. For example,
        // 0x80FF0000 becomes "#FF0000".
        return String.format("#%06X", 0xFFFFFF and color(color))
    }

    fun str(id: Int): String {
        return CONTEXT.getString(id)
    }

    fun array(id: Int): ArrayList<String> {
        val list = CONTEXT.resources.getStringArray(id)
        return list.toCollection(ArrayList())
    }

    fun init(context: Context) {
        CONTEXT = context
    }

    fun getErrorDrawable(): Drawable {
        return Res.drawable(R.drawable.ic_error, R.color.colorDivider)
    }

}
