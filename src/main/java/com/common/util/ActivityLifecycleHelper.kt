package com.common.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.velvono.data.Umeng

/**
 * Registered by MandiApp: reports every activity's resume and pause to Umeng, so no activity
 * has to do it itself. The other lifecycle steps are not reported.
 */
class ActivityLifecycleHelper : Application.ActivityLifecycleCallbacks {
    override fun onActivityResumed(activity: Activity) {
        Umeng.onResume(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        Umeng.onPause(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
