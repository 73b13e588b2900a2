package com.velvono.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Restarts the app's screens in the same process, so a changed setting (night mode) takes effect.
 * restart finishes the calling activity and opens this one, which opens the launcher activity again
 * and closes itself. While the flag is set, MainActivityBase.cleanupOnExit keeps the process alive.
 */
class RebootActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        packageManager.getLaunchIntentForPackage(packageName)?.let { startActivity(it) }
        finish()
    }

    companion object {
        private var rebooting = false

        @JvmStatic
        fun isRebooting(): Boolean = rebooting

        @JvmStatic
        fun setRebooting(value: Boolean) {
            rebooting = value
        }

        /**
         * Does nothing without an activity.
         */
        @JvmStatic
        fun restart(activity: Activity?) {
            if (activity == null) return
            rebooting = true
            activity.startActivity(Intent(activity, RebootActivity::class.java))
            activity.finish()
        }
    }
}
