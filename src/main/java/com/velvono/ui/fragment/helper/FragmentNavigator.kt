package com.velvono.ui.fragment.helper

import android.app.Activity
import android.widget.Toast
import com.velvono.data.Res
import com.velvono.magnet.link.R

/**
 * Back key on a main screen: the first press only shows a hint, a second press within
 * EXIT_INTERVAL ms closes the activity.
 */
class FragmentNavigator {
    private var mLastBackTime = 0L

    fun handleBack(activity: Activity) {
        val now = System.currentTimeMillis()
        if (now - mLastBackTime < EXIT_INTERVAL) {
            activity.finish()
        } else {
            mLastBackTime = now
            Toast.makeText(activity, Res.str(R.string.hint_exit_again), Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        const val EXIT_INTERVAL = 2000L
    }
}
