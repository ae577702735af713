/*
 * Makes the measured height follow the measured width by a stored ratio. The ratio can be set
 * directly, or through ratioType presets.
 */
package com.welmenia.media.imageview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view whose height follows its width by a ratio: [setRatio] width to height, or a
 * [ratioType] (1 = 16:9, 2 = 3:4, 3 = 9:16, 4 = 4:3, else 1:1).
 */
class RatioImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Used until ratioType or setRatio is set. Setting ratioType to 0 gives 1:1, not this default.
     */
    private var ratioWidth = 16f
    private var ratioHeight = 9f

    var ratioType: Int = 0
        set(value) {
            field = value
            when (value) {
                1 -> setRatio(16f, 9f)
                2 -> setRatio(3f, 4f)
                3 -> setRatio(9f, 16f)
                4 -> setRatio(4f, 3f)
                else -> setRatio(1f, 1f)
            }
        }

    fun setRatio(width: Float, height: Float) {
        // Zero or negative parts are ignored, and the previous ratio stays.
        if (width <= 0f || height <= 0f) return
        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        // A width of 300 at 16:9 gives 300 × 9 / 16 = 168. A width of 0 keeps the measure from
        // super.
        if (width > 0) setMeasuredDimension(width, (width * ratioHeight / ratioWidth).toInt())
    }
}
