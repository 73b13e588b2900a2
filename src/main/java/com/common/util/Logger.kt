package com.common.util

import android.util.Log

/**
 * The app's log. Every line goes under the set tag unless the call names its own. log and info
 * are written only while debug is on (AppInitializer turns it on for debug versions); warnings
 * and errors always.
 */
object Logger {
    private var debugOn = false
    private var defaultTag = "Logger"

    @JvmStatic
    fun setDebug(debug: Boolean) {
        debugOn = debug
    }

    @JvmStatic
    fun setTag(tag: String) {
        defaultTag = tag
    }

    @JvmStatic
    @JvmOverloads
    fun log(msg: String, tag: String? = null) {
        if (debugOn) Log.d(tag ?: defaultTag, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun info(msg: String, tag: String? = null) {
        if (debugOn) Log.i(tag ?: defaultTag, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun warn(msg: String, tag: String? = null) {
        Log.w(tag ?: defaultTag, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun error(msg: String, tag: String? = null) {
        Log.e(tag ?: defaultTag, msg)
    }
}
