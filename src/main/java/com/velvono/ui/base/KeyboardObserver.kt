package com.velvono.ui.base

/**
 * A presenter that loads its list page by page. done gets whether the load succeeded.
 */
interface KeyboardObserver {
    /**
     * Loads the first page again.
     */
    fun addListener(done: (Boolean) -> Unit)

    /**
     * Loads the page after the current one.
     */
    fun removeListener(done: (Boolean) -> Unit)
}
