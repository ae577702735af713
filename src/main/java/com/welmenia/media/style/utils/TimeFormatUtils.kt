/*
 * Turns server time strings into display text. parse accepts either a digits-only millisecond
 * value or the dated pattern. Each formatter falls back to the raw input when parsing fails,
 * except getWeek, which gives ""; both guide helpers turn null into "".
 */
package com.welmenia.media.style.utils

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The lists' publish times: the server sends "yyyy-MM-dd HH:mm:ss" or epoch milliseconds. */
object TimeFormatUtils {

    /**
     * Digits are tried first, so any all-digit string is read as epoch milliseconds, never as a
     * date.
     */
    private fun parse(time: String): Date? =
        time.toLongOrNull()?.let { Date(it) }
            ?: runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time) }.getOrNull()

    /**
     * A new SimpleDateFormat per call means no formatter state is shared between threads.
     */
    private fun pattern(time: String, pattern: String): String =
        parse(time)?.let { SimpleDateFormat(pattern, Locale.getDefault()).format(it) } ?: time

    /** Within a day, how long ago ("5 minutes ago"); earlier, the month, day and time. */
    fun format(time: String): String {
        val date = parse(time) ?: return time
        val now = System.currentTimeMillis()
        // A difference of 5,400,000 ms (90 minutes) falls inside the day and comes out relative; a
        // future time gives a negative difference and takes the dated form.
        return if (now - date.time in 0 until DateUtils.DAY_IN_MILLIS) {
            DateUtils.getRelativeTimeSpanString(date.time, now, DateUtils.MINUTE_IN_MILLIS).toString()
        } else {
            pattern(time, "MM-dd HH:mm")
        }
    }

    /** The plain date, for tenants that show sample dates. */
    fun format2(time: String): String = pattern(time, "yyyy-MM-dd")

    /** Date and time in numbers only, for languages without the relative words. */
    fun format3(time: String): String = pattern(time, "yyyy-MM-dd HH:mm")

    /** A programme guide's day ("yyyy-MM-dd") as month and day. */
    fun formatLockBackTime(date: String?): String =
        date?.let { d -> runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(d) }.getOrNull()
            ?.let { SimpleDateFormat("MM-dd", Locale.getDefault()).format(it) } ?: d }.orEmpty()

    /** A programme guide's day ("yyyy-MM-dd") as its day of the week. */
    fun getWeek(date: String?): String =
        date?.let { d -> runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(d) }.getOrNull()
            ?.let { SimpleDateFormat("EEEE", Locale.CHINA).format(it) } }.orEmpty()
}
