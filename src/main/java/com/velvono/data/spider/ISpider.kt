package com.velvono.data.spider

import com.velvono.data.info.base.IRole

/**
 * A news source: one page of rows for a search key (page 0 is the newest). Runs off the main
 * thread.
 */
abstract class ISpider {
    abstract fun load(page: Int, key: String): ArrayList<IRole>
}
