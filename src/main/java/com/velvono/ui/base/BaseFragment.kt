package com.velvono.ui.base

import android.view.View
import com.velvono.data.Res
import com.velvono.magnet.link.R
import me.yokeyword.fragmentation.SupportFragment

/**
 * The app's fragments. Back reaches them as onBackPressed2.
 */
open class BaseFragment : SupportFragment() {

    /**
     * For a screen shown over another one: gives the view the page background when it has none and
     * makes it take all touches, so nothing below shows through or gets clicked.
     */
    fun prepareView(view: View?): View {
        val prepared = view!!
        if (prepared.background == null) {
            prepared.setBackgroundColor(Res.color(R.color.colorPrimary))
        }
        prepared.isClickable = true
        return prepared
    }

    /**
     * Back pressed while this fragment shows; true when it was used here. By default it is not, and
     * the fragment is popped.
     */
    open fun onBackPressed2(): Boolean = false

    override fun onBackPressedSupport(): Boolean = onBackPressed2()
}
