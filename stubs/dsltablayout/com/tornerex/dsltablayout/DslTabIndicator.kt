// Stand-in for the DslTabLayout library (package com.tornerex.dsltablayout), which Maven Central does not
// serve: the indicator drawn under (or over) the selected tab, sliding from the old tab when animated.
package com.tornerex.dsltablayout

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.drawable.Drawable

class DslTabIndicator internal constructor(private val tabLayout: DslTabLayout) {
    /** One of [INDICATOR_STYLE_NONE], [INDICATOR_STYLE_TOP], [INDICATOR_STYLE_BOTTOM]. */
    var indicatorStyle = INDICATOR_STYLE_BOTTOM

    /** Length along the row in px; 0 takes the tab's length. */
    var indicatorWidth = 0

    /** Thickness in px. */
    var indicatorHeight = (2 * tabLayout.resources.displayMetrics.density).toInt()

    /** Distance in px moved from the edge towards the tabs. */
    var indicatorYOffset = 0

    /** Slide from the old tab to the new one. */
    var indicatorAnim = true

    /** What is drawn; nothing is drawn while it is null. */
    var indicatorDrawable: Drawable? = null

    private var fromIndex = -1
    private var fraction = 1f
    private var animator: ValueAnimator? = null

    internal fun moveTo(from: Int, to: Int) {
        animator?.cancel()
        fromIndex = from
        fraction = 1f
        if (indicatorAnim && from >= 0 && from != to) {
            fraction = 0f
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 240
                addUpdateListener {
                    fraction = it.animatedValue as Float
                    tabLayout.invalidate()
                }
                start()
            }
        }
        tabLayout.invalidate()
    }

    internal fun draw(canvas: Canvas) {
        val drawable = indicatorDrawable ?: return
        if (indicatorStyle == INDICATOR_STYLE_NONE) return
        val to = tabLayout.getChildAt(tabLayout.currentItemIndex) ?: return
        val from = tabLayout.getChildAt(fromIndex) ?: to
        val vertical = tabLayout.vertical
        fun center(v: android.view.View) = if (vertical) (v.top + v.bottom) / 2f else (v.left + v.right) / 2f
        fun length(v: android.view.View) = if (vertical) v.height.toFloat() else v.width.toFloat()
        val c = center(from) + (center(to) - center(from)) * fraction
        val len = if (indicatorWidth > 0) indicatorWidth.toFloat() else length(from) + (length(to) - length(from)) * fraction
        val start = (c - len / 2).toInt()
        val end = (c + len / 2).toInt()
        // Across the row: against the far edge for the bottom style, the near edge for the top style.
        val size = if (vertical) tabLayout.width else tabLayout.height
        val farPadding = if (vertical) tabLayout.paddingRight else tabLayout.paddingBottom
        val nearPadding = if (vertical) tabLayout.paddingLeft else tabLayout.paddingTop
        val crossStart = if (indicatorStyle == INDICATOR_STYLE_TOP) {
            nearPadding + indicatorYOffset
        } else {
            size - farPadding - indicatorYOffset - indicatorHeight
        }
        val crossEnd = crossStart + indicatorHeight
        if (vertical) drawable.setBounds(crossStart, start, crossEnd, end) else drawable.setBounds(start, crossStart, end, crossEnd)
        drawable.draw(canvas)
    }

    companion object {
        const val INDICATOR_STYLE_NONE = 0
        const val INDICATOR_STYLE_TOP = 1
        const val INDICATOR_STYLE_BOTTOM = 2
    }
}
