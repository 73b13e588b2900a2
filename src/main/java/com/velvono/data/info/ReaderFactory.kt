package com.velvono.data.info

/**
 * The three kinds of config Reader.
 */
object ReaderFactory {
    /**
     * Only the shipped assets default (overridden by the online parameter of the same key); never
     * downloads.
     */
    fun createAssetsOnlyReader(key: String): Reader = Reader(key)

    /**
     * Also downloads url at most once a day.
     */
    fun createPerDayReader(key: String, url: String): Reader = Reader(key, url).apply {
        mUpdatePolityType = Reader.UpdatePolity.PerDay
    }

    /**
     * Also downloads url on every first read.
     */
    fun createIntimeReader(key: String, url: String): Reader = Reader(key, url).apply {
        mUpdatePolityType = Reader.UpdatePolity.InTime
    }
}
