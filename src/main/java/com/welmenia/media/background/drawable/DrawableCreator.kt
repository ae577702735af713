package com.welmenia.media.background.drawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/** Builds a shape drawable from code: a solid colour with rounded corners. */
object DrawableCreator {

    class Builder {
        private var cornersRadius = 0f
        private var solidColor: Int? = null

        fun setCornersRadius(radius: Float) = apply { cornersRadius = radius }

        fun setSolidColor(color: Int) = apply { solidColor = color }

        fun build(): Drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = cornersRadius
            solidColor?.let { setColor(it) }
        }
    }
}
