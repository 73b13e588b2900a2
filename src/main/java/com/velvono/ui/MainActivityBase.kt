/*
 * Runs the main screen. onCreate sets the layout, initializes CySdk and shows the main fragment
 * and splash ad, delaying this by one second when the boot count is 0. The splash flag lives in
 * the companion, so it outlives activity instances. On a final destroy, cleanupOnExit counts the
 * boot, then either clears a pending reboot flag or, once the splash is done, deletes the Umeng
 * cache and kills the process.
 */
package com.velvono.ui

import android.os.Bundle
import android.os.Process
import android.view.View
import android.view.ViewGroup
import com.velvono.magnet.link.R
import com.velvono.ad.base.AdMgr
import com.velvono.data.GlobeSetting
import com.velvono.data.Umeng
import com.velvono.data.changyan.CySdk
import com.velvono.ui.base.BaseActivity
import com.velvono.ui.fragment.BaseMainFragment
import me.yokeyword.fragmentation.SupportFragment
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

abstract class MainActivityBase : BaseActivity() {
    companion object {

        /**
         * Only read in cleanupOnExit; until it is set to true, a final exit does not kill the
         * process.
         */
        private var splashDone = false

        fun setSplashDone(done: Boolean) {
            splashDone = done

        }

        fun isSplashDone(): Boolean {
            return splashDone
        }

    }

    abstract fun createMainFragment(): SupportFragment

    private fun showMainFragment() {
        // Loads the main fragment only when no BaseMainFragment exists yet, while the splash ad is
        // shown either way.
        if (findFragment(BaseMainFragment::class.java) == null) {
            loadRootFragment(R.id.fl_container, createMainFragment())
        }

        showSplashAd()
    }

    private fun cleanupOnExit() {
        // Counting here means that the next launch no longer sees bootCount 0, so the delay in
        // onCreate only applies to the first launch.
        GlobeSetting.addBootCount()

        // A pending reboot takes priority: its flag is cleared and the process is left running.
        if (RebootActivity.isRebooting()) {
            RebootActivity.setRebooting(false)
        } else if (isSplashDone()) {
            Umeng.deleteUmengCache()


            Process.killProcess(Process.myPid())
        }
    }


    open fun showSplashAd() {
        (findViewById<View>(R.id.fl_splash) as ViewGroup)?.let { splashHolder ->
            AdMgr.showSplash(this, splashHolder)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        CySdk.INSTANCE.init(this)

        if (GlobeSetting.bootCount == 0) {
            // On boot count 0 the main fragment appears after a one-second delay, posted back to
            // the UI thread, unless the activity has been destroyed by then.
            doAsync {
                Thread.sleep(1000)
                uiThread { if (!isDestroyed) showMainFragment() }
            }
        } else {
            showMainFragment()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A configuration change recreates the activity, so only a real exit cleans up.
        if (!isChangingConfigurations) cleanupOnExit()
    }
}
