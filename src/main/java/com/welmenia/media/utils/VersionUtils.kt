/*
 * Compares dotted version strings number by number.
 */
package com.welmenia.media.utils

/** Dotted version numbers ("2.10.1"). */
object VersionUtils {

    /** Whether [latest] is newer than [current]; no current version means anything given is newer. */
    fun checkNeedUpgrade(current: String?, latest: String?): Boolean {
        if (latest.isNullOrBlank()) return false
        if (current.isNullOrBlank()) return true
        // Parts that are not numbers count as 0, so "2.x" reads as 2.0.
        val a = current.split('.').map { it.trim().toIntOrNull() ?: 0 }
        val b = latest.split('.').map { it.trim().toIntOrNull() ?: 0 }
        // Missing parts count as 0. "2.9" against "2.10.1" is decided at 9 < 10, which gives true.
        // "1.0" against "1" is equal, which gives false.
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return y > x
        }
        return false
    }
}
