package com.velvono.ui.base

/**
 * A presenter that loads its list page by page. done gets whether the load succeeded.
 */
interface PagedLoader {
    /**
     * Loads the first page again.
     */
    fun refresh(done: (Boolean) -> Unit)

    /**
     * Loads the page after the current one.
     */
    fun loadMore(done: (Boolean) -> Unit)
}
