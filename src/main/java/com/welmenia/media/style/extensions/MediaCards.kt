/*
 * Styles plain list rows in code. A row is either a rounded white card whose corners and divider
 * follow its first and last flags, or a flat white row with a thin divider.
 */
package com.welmenia.media.style.extensions

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.welmenia.media.extensions.dp2px

/**
 * The card look of a row of a list (UI style 2): the first row rounds its top corners, the last its
 * bottom ones (where the divider is hidden).
 */
fun View.baseItemDrawCardBg(firstItem: Boolean, lastItem: Boolean, divider: View) {
    val radius = 8f.dp2px()
    val top = if (firstItem) radius else 0f
    val bottom = if (lastItem) radius else 0f
    background = GradientDrawable().apply {
        setColor(Color.WHITE)
        // A row that is both first and last rounds all four corners and hides its divider.
        cornerRadii = floatArrayOf(top, top, top, top, bottom, bottom, bottom, bottom)
    }
    divider.visibility = if (lastItem) View.GONE else View.VISIBLE
}

/** A row of a media account's own list: plain white, a thin divider under it. */
fun View.mediaPersonalListItem(divider: View) {
    setBackgroundColor(Color.WHITE)
    divider.visibility = View.VISIBLE
    // The divider is 0.5 dp tall, raised to at least 1 px so it still shows on low-density
    // screens. A divider without layout params is left unchanged.
    divider.layoutParams = divider.layoutParams?.apply { height = 0.5f.dp2px().toInt().coerceAtLeast(1) }
}
