/*
 * A RatingBar in the system rating bar style. Its only addition is setOnRatingChangeListener,
 * which hands the listener straight to setOnRatingBarChangeListener.
 */
package com.welmenia.media.platform.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

/** The stars a request's poster rates its handling with; [setOnRatingChangeListener] hears each new rating. */
class RatingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RatingBar(context, attrs, android.R.attr.ratingBarStyle) {

    fun setOnRatingChangeListener(listener: OnRatingBarChangeListener) = setOnRatingBarChangeListener(listener)
}
