package com.welmenia.media.utils

import android.view.View
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

/**
 * A page with a header image under a transparent [toolbar]: as [scrollView] scrolls past the
 * header, the toolbar takes [toolbarColor] and [titleRoot] fades in; [stretching]'s callback hears
 * true while the header still shows, false once it has scrolled away.
 */
class RefreshLayoutMediator(
    private val refreshLayout: View?,
    private val scrollView: View,
    private val header: View?,
    private val toolbar: View,
    private val titleRoot: View?,
    @ColorInt private val toolbarColor: Int,
) {
    fun stretching(onChange: (Boolean) -> Unit): RefreshLayoutMediator {
        var headerShown: Boolean? = null
        scrollView.setOnScrollChangeListener { _, _, y, _, _ ->
            val range = (header?.height ?: 0) - toolbar.height
            val fraction = if (range <= 0) (if (y > 0) 1f else 0f) else (y.toFloat() / range).coerceIn(0f, 1f)
            titleRoot?.alpha = fraction
            toolbar.setBackgroundColor(ColorUtils.setAlphaComponent(toolbarColor, (255 * fraction).toInt()))
            val shown = fraction < 1f
            if (shown != headerShown) {
                headerShown = shown
                onChange(shown)
            }
        }
        return this
    }
}
