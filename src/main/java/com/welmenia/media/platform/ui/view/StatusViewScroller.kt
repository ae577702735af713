/*
 * Draws a horizontal row of steps, each a column of two texts, with a short line between
 * neighbours, inside a view that scrolls sideways. Every property setter rebuilds all children, so
 * setting five properties redraws the row five times. stepCount alone decides how many columns
 * appear, and a list entry that is missing leaves its text blank.
 */
package com.welmenia.media.platform.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

/** A request's audit steps in a row that scrolls sideways: [statusView]. */
class StatusViewScroller @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    /**
     * Created with the scroller and added as its only child, since a HorizontalScrollView takes a
     * single direct child.
     */
    val statusView = StatusView(context).also { addView(it) }
}

/**
 * The steps: for each of [stepCount] steps its event ([statusListTop], above) and its time
 * ([statusList], below), joined by a line in [lineColor].
 */
class StatusView(context: Context) : LinearLayout(context) {

    var stepCount = 0
        set(value) { field = value; render() }
    var lineColor = Color.GRAY
        set(value) { field = value; render() }
    var textColorStatus = Color.GRAY
        set(value) { field = value; render() }
    var textColorStatusTop = Color.BLACK
        set(value) { field = value; render() }
    var statusList: List<String> = emptyList()
        set(value) { field = value; render() }
    var statusListTop: List<String> = emptyList()
        set(value) { field = value; render() }

    init {
        orientation = HORIZONTAL
    }

    private fun render() {
        removeAllViews()
        for (i in 0 until stepCount) {
            // A connector of 48 by 2 raw pixels goes only between steps, so three steps get two
            // lines.
            if (i > 0) addView(android.view.View(context).apply { setBackgroundColor(lineColor) }, LayoutParams(48, 2).apply { gravity = Gravity.CENTER_VERTICAL })
            addView(LinearLayout(context).apply {
                orientation = VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                // getOrNull keeps a short list from throwing: the third step of a two-item list
                // shows no text.
                addView(TextView(context).apply { text = statusListTop.getOrNull(i); setTextColor(textColorStatusTop) })
                addView(TextView(context).apply { text = statusList.getOrNull(i); setTextColor(textColorStatus); gravity = Gravity.CENTER })
            })
        }
    }
}
