/*
 * Orders items by descending pageCount, casting each to MagnetRole, so larger counts come first.
 */
package com.velvono.miniworld.fragment.tab_home

import com.velvono.miniworld.role.MagnetRole

class ByCountComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((b as MagnetRole).pageCount, (a as MagnetRole).pageCount)
    }
}
