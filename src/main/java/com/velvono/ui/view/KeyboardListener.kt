package com.velvono.ui.view

/**
 * An activity that lets an input panel take the back key: onBack runs first on back and returns
 * whether it used the key (the panel was open and is now closed).
 */
interface KeyboardListener {
    fun setOnBackPress(onBack: () -> Boolean)
}
