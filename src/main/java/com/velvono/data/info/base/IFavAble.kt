package com.velvono.data.info.base

/**
 * An entry CacheListMgr can keep: one entry per fav key.
 */
interface IFavAble {
    fun getFavKey(): String
}
