/*
 * Colours every case-insensitive occurrence of a keyword in a text.
 */
package com.welmenia.media.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/** Marks a search keyword in a text. */
object KeywordUtil {

    /** [text] with every occurrence of [keyword] drawn in [color]; a null text gives an empty one. */
    fun getColorString(text: String?, keyword: String?, color: Int): SpannableString {
        val out = SpannableString(text.orEmpty())
        // An empty keyword returns the text unmarked. An empty string matches at every index, so
        // the start would never advance.
        if (keyword.isNullOrEmpty()) return out
        var start = out.indexOf(keyword, ignoreCase = true)
        while (start >= 0) {
            out.setSpan(ForegroundColorSpan(color), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The next search starts after the match, so overlaps are skipped: in "aaa", the
            // keyword "aa" marks only 0..2.
            start = out.indexOf(keyword, start + keyword.length, ignoreCase = true)
        }
        return out
    }
}
