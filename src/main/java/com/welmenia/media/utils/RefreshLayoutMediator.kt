/*
 * Switches a title bar between transparent and coloured as a scroll view passes a header image. It
 * reports each switch to one callback.
 */
package com.welmenia.media.utils

import android.graphics.Color
import android.view.View
import com.welmenia.media.widget.refresh.RefreshLayout

/**
 * A page with a header image under a transparent title bar: while the header still shows under the
 * bar ("stretched"), the bar stays transparent; once the content is scrolled past it, the bar takes
 * [barColor] and [titleRoot] (if any) shows. [stretching]'s callback hears each switch (true while
 * stretched), and once at the start.
 */
class RefreshLayoutMediator(
    private val refreshLayout: RefreshLayout,
    private val scrollView: View,
    private val header: View,
    private val titleBar: View,
    private val titleRoot: View?,
    private val barColor: Int,
) {

    /**
     * Null until the first update, so the first call always applies a state and reports it.
     */
    private var stretched: Boolean? = null

    fun stretching(onChange: (Boolean) -> Unit) {
        fun update(scrollY: Int) {
            // With a 600px header and a 150px bar, scrollY below 450 counts as stretched. A header
            // not yet laid out (height 0) always counts as stretched.
            val now = scrollY < header.height - titleBar.height || header.height == 0
            if (now == stretched) return
            stretched = now
            titleBar.setBackgroundColor(if (now) Color.TRANSPARENT else barColor)
            titleRoot?.alpha = if (now) 0f else 1f
            onChange(now)
        }
        // Sets the view's only scroll listener, so a second call replaces the first.
        scrollView.setOnScrollChangeListener { _, _, scrollY, _, _ -> update(scrollY) }
        // Applies the state for the current position straight away, before any scroll happens.
        update(scrollView.scrollY)
    }
}
