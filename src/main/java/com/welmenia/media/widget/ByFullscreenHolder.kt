/*
 * A full-screen black FrameLayout that consumes every touch, so nothing behind it reacts while it
 * is showing.
 */
package com.welmenia.media.widget

import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.widget.FrameLayout

/** The black layer over the whole screen that holds a web page's video while it plays full screen. */
class ByFullscreenHolder(context: Context) : FrameLayout(context) {

    init {
        setBackgroundColor(Color.BLACK)
        // It fills whatever parent it is added to.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    /** Touches stop here and do not reach the page below. */
    override fun onTouchEvent(event: MotionEvent?): Boolean = true
}
