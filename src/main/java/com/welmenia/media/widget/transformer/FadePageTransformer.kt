/*
 * Cancels the pager's slide by shifting each page back by its own offset, then fades the page
 * linearly with its distance from the centre.
 */
package com.welmenia.media.widget.transformer

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/** Pages cross-fade in place instead of sliding. */
class FadePageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.translationX = -position * page.width
        // Position 0.25 gives alpha 0.75. Pages a full width or more away are fully transparent.
        page.alpha = if (abs(position) >= 1f) 0f else 1f - abs(position)
    }
}
