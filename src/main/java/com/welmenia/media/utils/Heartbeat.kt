/*
 * Lists the intervals at which a playing channel reports.
 */
package com.welmenia.media.utils

/** How often a playing live or TV channel reports that it is still watched. */
enum class Heartbeat(val second: Long) {
    /**
     * The value is in seconds.
     */
    HEARTBEAT_60(60L)
}
