package com.velvono.data.info

import com.velvono.data.GlobeSetting
import com.velvono.magnet.link.R

/**
 * The favourite pages (newest first), kept in GlobeSetting.BOOK_FAV.
 */
object FavoriteMgr {
    private val favorites: CacheListMgr<ParserInfo> by lazy {
        CacheListMgr<ParserInfo>("favorite_pages", GlobeSetting.BOOK_FAV)
    }

    fun isFavorited(info: ParserInfo): Boolean = favorites.exists(info.getFavKey())

    /**
     * Adds the page, or removes it when it is already a favourite.
     */
    fun onClickFav(info: ParserInfo) {
        if (isFavorited(info)) {
            favorites.remove(info.getFavKey())
        } else {
            favorites.add(info)
        }
    }

    /**
     * The toolbar icon for the page's state: filled when it is a favourite.
     */
    fun getFavoritedDrawableID(info: ParserInfo): Int =
        if (isFavorited(info)) R.drawable.ic_favorite else R.drawable.ic_favorite_border
}
