/*
 * Wraps the banner library's bar indicator so a whole IndicatorConfig can be swapped in at once.
 */
package com.welmenia.media.news.ui

import android.content.Context
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.RectangleIndicator as BannerRectangleIndicator

/** The banner's bar indicator, set up from a whole [IndicatorConfig] at once. */
class RectangleIndicator(context: Context) : BannerRectangleIndicator(context) {
    /**
     * Replaces the entire config rather than single fields, then requests a layout so the
     * indicator is measured and drawn again with the new sizes.
     */
    fun setIndConfig(config: IndicatorConfig) {
        this.config = config
        requestLayout()
    }
}
