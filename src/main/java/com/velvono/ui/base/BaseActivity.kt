package com.velvono.ui.base

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import com.velvono.ui.view.KeyboardListener
import me.yokeyword.fragmentation.SupportActivity

/**
 * The app's activities draw under a translucent status bar; the screens' top bars pad themselves
 * by its height. An open input panel takes the back key first (KeyboardListener).
 */
open class BaseActivity : SupportActivity(), KeyboardListener {

    private var mOnBackPress: (() -> Boolean)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun setOnBackPress(onBack: () -> Boolean) {
        mOnBackPress = onBack
    }

    override fun onBackPressedSupport() {
        if (mOnBackPress?.invoke() == true) {
            return
        }
        super.onBackPressedSupport()
    }
}
