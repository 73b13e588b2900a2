package com.common.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtils {
    private const val DAY_MS = 24L * 60 * 60 * 1000

    @JvmStatic
    fun currentTime(): Long = System.currentTimeMillis()

    @JvmStatic
    fun now(): Long = currentTime()

    /**
     * Day number in the local time zone: every moment of one calendar day gives the same value,
     * the next day one more.
     */
    @JvmStatic
    fun dayOf(ms: Long): Long = (ms + TimeZone.getDefault().getOffset(ms)) / DAY_MS

    /**
     * Local date and time to the minute, e.g. "2018-05-04 13:07".
     */
    @JvmStatic
    fun formatTime(ms: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(ms))
}
