package com.velvono.ui.fragment.helper

import me.yokeyword.fragmentation.SupportFragment
import java.lang.ref.WeakReference

/**
 * Opens screens over the running main screen from anywhere (list rows, toolbar tabs). The main
 * fragment registers itself as the root by passing itself to start once it is added; every other
 * fragment passed to start is shown on top, and back returns from it.
 */
object FragmentStarter {
    private var mRoot: WeakReference<SupportFragment>? = null

    /**
     * The main fragment, or null before one has registered.
     */
    @JvmStatic
    fun rootFragment(): SupportFragment? = mRoot?.get()

    /**
     * The screen showing on top: the last one started, or the root when none was.
     */
    @JvmStatic
    fun topFragment(): SupportFragment? {
        val root = rootFragment() ?: return null
        return root.fragmentManager?.fragments
                ?.lastOrNull { it is SupportFragment && it.isAdded && !it.isHidden } as SupportFragment? ?: root
    }

    /**
     * Nothing is started before a root has registered. A fragment that already has its host (the
     * main fragment calls this from onCreate, where isAdded may still be false) registers as root.
     */
    @JvmStatic
    fun start(fragment: SupportFragment) {
        if (fragment.host != null) {
            mRoot = WeakReference(fragment)
            return
        }
        rootFragment()?.start(fragment)
    }

    /**
     * Shows fragment in place of the top screen, which leaves the stack.
     */
    @JvmStatic
    fun startWithPop(fragment: SupportFragment) {
        topFragment()?.startWithPop(fragment)
    }
}
