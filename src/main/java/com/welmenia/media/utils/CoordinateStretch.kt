/*
 * Gives a page header a pull-to-stretch effect by watching touches on the content. stretching must
 * be called once to install the touch listener, and it replaces any earlier touch listener on
 * content.
 */
package com.welmenia.media.utils

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.welmenia.media.widget.refresh.RefreshLayout

/**
 * Stretches a header image while the page is pulled down at its top: a downward drag on [content]
 * enlarges [header] (up to [MAX_SCALE]), the release lets it spring back; [bar] stays over it.
 * No stretching while [refreshLayout] refreshes.
 */
class CoordinateStretch(
    private val refreshLayout: RefreshLayout,
    private val content: ViewGroup,
    private val header: View,
    private val bar: View,
) {
    /**
     * The Y of the last press, the base for measuring how far the finger has moved.
     */
    private var downY = 0f

    @SuppressLint("ClickableViewAccessibility")
    fun stretching() {
        // Keeps the bar drawn above the header while the header is scaled.
        bar.bringToFront()
        content.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> downY = event.y
                MotionEvent.ACTION_MOVE -> {
                    val pulled = event.y - downY
                    // Stretches only on a downward pull at the top of the content (where it cannot
                    // scroll up), outside a refresh, and once the header has a height.
                    if (pulled > 0 && !refreshLayout.isRefreshing && !content.canScrollVertically(-1) && header.height > 0) {
                        header.pivotY = 0f
                        // A 100 px pull on a 400 px header gives a scale of 1.25; a 200 px pull
                        // would give 1.5 and is capped at 1.3.
                        val scale = (1f + pulled / header.height).coerceAtMost(MAX_SCALE)
                        header.scaleX = scale
                        header.scaleY = scale
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    header.animate().scaleX(1f).scaleY(1f).setDuration(200).start()
            }
            // Returning false leaves the event to the content's own handling, so scrolling still
            // works.
            false
        }
    }

    private companion object {
        const val MAX_SCALE = 1.3f
    }
}
