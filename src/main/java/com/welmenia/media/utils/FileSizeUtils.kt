/*
 * Adds up the byte lengths of the given paths and formats the total for display.
 */
package com.welmenia.media.utils

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils

/** Sizes of folders, as text. */
object FileSizeUtils {
    /** The total size of the folders, e.g. "0B", "1.20KB". */
    fun getMultipleDirSize(vararg paths: String): String {
        // A negative length is counted as zero.
        val total = paths.sumOf { FileUtils.getLength(it).coerceAtLeast(0L) }
        return if (total == 0L) "0B" else ConvertUtils.byte2FitMemorySize(total, 2)
    }
}
