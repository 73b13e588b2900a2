/*
 * Selects all of an EditText's text whenever that field gains focus, so typing replaces it.
 */
package com.velvono.ui.fragment

import android.view.View
import android.widget.EditText

class SelectAllFocusListener(private val editText: EditText) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            editText.selectAll()
        }
    }
}
