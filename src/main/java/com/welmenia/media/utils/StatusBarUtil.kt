/*
 * Reads the system status bar height resource.
 */
package com.welmenia.media.utils

import android.content.Context

/** The status bar's height as the system's resources give it (0 where there is none). */
object StatusBarUtil {

    fun getStatusBarHeight(context: Context): Int {
        // getIdentifier returns 0 when the resource is absent, which gives a height of 0.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
