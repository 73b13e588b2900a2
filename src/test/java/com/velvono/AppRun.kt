/*
 * Brings the app up for tests and waits on it. params writes the engine and spider JSON, built
 * from the local site's port, plus any extra pairs into the app's online-settings shared
 * preferences, and start calls it before building MainActivity, so the activity reads them on
 * creation. idleUntil polls the main looper against a deadline; home, search and searchDone build
 * on it to wait until every search engine reports STOP. find walks fragment managers depth-first
 * through child managers.
 */
package com.velvono

import android.content.Context
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.velvono.miniworld.MainActivity
import com.velvono.miniworld.fragment.tab_home.HomeFragment
import com.velvono.miniworld.search.MagnetSearch
import com.velvono.miniworld.search.ResourceSearcher
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import site.LocalSite

/** Starts the app as a user does: the local stand-in site, the online parameters pointing at it, MainActivity. */
object AppRun {
    /**
     * Started on first access only; every later params call reuses the same port.
     */
    val port: Int by lazy { LocalSite.start() }

    fun params(vararg extra: Pair<String, String>) {
        val ctx: Context = RuntimeEnvironment.getApplication()
        val edit = ctx.getSharedPreferences("onlineconfig_agent_online_setting_" + ctx.packageName, Context.MODE_PRIVATE).edit()
        edit.putString("engines", LocalSite.enginesJson(port)).putString("mandi_spider", LocalSite.spiderJson(port))
        extra.forEach { edit.putString(it.first, it.second) }
        // commit writes synchronously, so the values are stored before start builds the activity.
        edit.commit()
    }

    fun start(): MainActivity {
        params()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Runs the main looper for a while (background work posts back to it) until [done] holds. */
    fun idleUntil(timeoutMs: Long = 10000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // idle runs every task already queued on the main looper; the sleep below gives
            // background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        // One last check after the deadline, so a condition that came true during the final sleep
        // still counts.
        return done()
    }

    fun <T : Fragment> find(fm: FragmentManager, type: Class<T>): T? {
        fm.fragments.forEach { f ->
            if (type.isInstance(f)) return type.cast(f)
            find(f.childFragmentManager, type)?.let { return it }
        }
        return null
    }

    /** MainActivity started and its HomeFragment shown, with the first search finished. */
    fun home(): HomeFragment {
        val activity = start()
        var home: HomeFragment? = null
        assertTrue(idleUntil { find(activity.supportFragmentManager, HomeFragment::class.java).also { home = it }?.view != null })
        searchDone()
        return home!!
    }

    fun searchDone() {
        assertTrue(idleUntil(20000) { MagnetSearch.getEngines().all { it.state == ResourceSearcher.RunState.STOP } })
        idleUntil(300) { false }
    }

    fun search(home: HomeFragment, key: String) {
        home.presenter.mKey = key
        home.startRefresh()
        searchDone()
    }
}
