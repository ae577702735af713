/*
 * Styles component cards in code with white backgrounds and 8 dp corners. A list row picks its
 * rounded corners from its first and last flags. A king-kong grid picks the space between icons
 * from its column count.
 */
package com.welmenia.media.style.extensions

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.style.model.ComponentStyleModel

/** The card look of a component (UI style 2): a white card with round corners, the divider under it clear. */
fun View.componentDrawCardBg(divider: View) {
    background = GradientDrawable().apply {
        setColor(Color.WHITE)
        cornerRadius = 8f.dp2px()
    }
    divider.setBackgroundColor(Color.TRANSPARENT)
}

/**
 * The card look of a row of a list component: the first row rounds its top corners, the last its
 * bottom ones (where the divider is hidden), a single row all four.
 */
fun View.itemDrawCardBg(item: ComponentStyleModel, divider: View) {
    val radius = 8f.dp2px()
    val top = if (item.firstItem) radius else 0f
    val bottom = if (item.lastItem) radius else 0f
    background = GradientDrawable().apply {
        setColor(Color.WHITE)
        // cornerRadii takes x/y pairs clockwise from the top-left corner. The first four values
        // round the top corners and the last four round the bottom ones, and a row that is both
        // first and last rounds all four.
        cornerRadii = floatArrayOf(top, top, top, top, bottom, bottom, bottom, bottom)
    }
    // Only the last row hides its divider, so a card never ends in a line.
    divider.visibility = if (item.lastItem) View.GONE else View.VISIBLE
}

/** The space between the icons of a king-kong grid of [columnCount] columns, in px. */
fun dynamicKingKongDivider(columnCount: Int): Int = when (columnCount) {
    // The space is chosen in dp and converted to px afterwards. Column counts other than 3, 4 and
    // 5, including 1, 2 and 6 or more, fall through to 8 dp.
    3 -> 32f
    4 -> 24f
    5 -> 12f
    else -> 8f
}.dp2px().toInt()
