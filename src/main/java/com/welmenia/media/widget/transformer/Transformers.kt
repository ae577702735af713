/*
 * Page animations for ViewPager2. Each sets view properties from the page's position, where 0 is
 * centred, -1 is one page to the left and 1 is one page to the right.
 */
package com.welmenia.media.widget.transformer

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.max

/** Pages slide side by side, unchanged. */
class DefaultTransformer : ViewPager2.PageTransformer {
    /**
     * Ignores position and resets every property the other transformers change, so switching to
     * this one restores plain slides.
     */
    override fun transformPage(page: View, position: Float) {
        page.alpha = 1f
        page.translationX = 0f
        page.scaleX = 1f
        page.scaleY = 1f
        page.rotationY = 0f
    }
}

/** Pages turn about their outer edge like the faces of a cube. */
class CubeOutTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        // Pages on the left turn about their right edge, pages on the right about their left edge.
        // Position -0.5 gives -45 degrees.
        page.pivotX = if (position < 0f) page.width.toFloat() else 0f
        page.pivotY = page.height * 0.5f
        page.rotationY = 90f * position
    }
}

/** The page leaving shrinks and fades; the one coming grows back. */
class ZoomOutSlideTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        // Pages more than one width away keep whatever scale and alpha they were last given.
        if (position >= -1 && position <= 1) {
            val scale = max(MIN_SCALE, 1 - abs(position))
            page.scaleX = scale
            page.scaleY = scale
            // Maps scale 0.85..1 onto alpha 0.5..1. Position 0.1 gives scale 0.9 and alpha about
            // 0.67. From position 0.15 outwards, both sit at their minimum.
            page.alpha = MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA)
        }
    }

    private companion object {
        const val MIN_SCALE = 0.85f
        const val MIN_ALPHA = 0.5f
    }
}
