/*
 * Builds a rectangular GradientDrawable from values set on a Builder, whose setters return the
 * builder so calls chain. build sets the corner radius, then the solid colour if one was given,
 * then the two-colour gradient if one was given. When both are given, the gradient is applied
 * last. With no radius set, corners stay square.
 */
package com.welmenia.media.background.drawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/** Builds a shape drawable from code: a solid colour or a gradient, with rounded corners. */
object DrawableCreator {

    class Builder {
        private var cornersRadius = 0f
        private var solidColor: Int? = null
        private var gradientColors: IntArray? = null
        private var gradientAngle = 0

        fun setCornersRadius(radius: Float) = apply { cornersRadius = radius }

        fun setSolidColor(color: Int) = apply { solidColor = color }

        fun setGradientColor(startColor: Int, endColor: Int) = apply { gradientColors = intArrayOf(startColor, endColor) }

        /** The gradient's direction in degrees, a multiple of 45 (0 left to right, 90 bottom to top). */
        fun setGradientAngle(angle: Int) = apply { gradientAngle = angle }

        fun build(): Drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = cornersRadius
            solidColor?.let { setColor(it) }
            gradientColors?.let {
                colors = it
                // The angle is first brought into 0..359, so negative angles work: -90 gives ((-90
                // % 360) + 360) % 360 = 270, which is TOP_BOTTOM. An angle that is not a multiple
                // of 45, such as 30, falls through to LEFT_RIGHT.
                orientation = when (((gradientAngle % 360) + 360) % 360) {
                    45 -> GradientDrawable.Orientation.BL_TR
                    90 -> GradientDrawable.Orientation.BOTTOM_TOP
                    135 -> GradientDrawable.Orientation.BR_TL
                    180 -> GradientDrawable.Orientation.RIGHT_LEFT
                    225 -> GradientDrawable.Orientation.TR_BL
                    270 -> GradientDrawable.Orientation.TOP_BOTTOM
                    315 -> GradientDrawable.Orientation.TL_BR
                    else -> GradientDrawable.Orientation.LEFT_RIGHT
                }
            }
        }
    }
}
