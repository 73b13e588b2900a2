package com.velvono.miniworld.fragment.tab_home

import com.velvono.miniworld.search.ResourceSearcher

/**
 * A blank searcher that fills one grid cell, used to pad engine rows.
 */
class PlaceholderRole : ResourceSearcher() {
    override var layoutSpanSize = 1

    override val baseUrl: String get() {
        return ""
    }
}
