/*
 * A plain holder for one day. month is 1-based, as CalendarView fills it. toString zero-pads the
 * fields into the map key: year 123, month 4, day 5 gives "01230405".
 */
package com.welmenia.media.calendar

/** A day of [CalendarView], with its scheme (mark) colour and text; keyed by [toString], "yyyyMMdd". */
class Calendar {
    var year = 0
    var month = 0
    var day = 0
    var schemeColor = 0
    var scheme: String? = null

    override fun toString() = "%04d%02d%02d".format(year, month, day)
}
