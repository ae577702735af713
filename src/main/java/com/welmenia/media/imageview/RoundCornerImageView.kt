/*
 * Clips the image to a rounded outline whose radius can change at runtime. It can also force the
 * height from the width through setRatioType.
 */
package com.welmenia.media.imageview

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/** An image view whose corners are rounded (clipped to a rounded outline, 4dp unless set). */
class RoundCornerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    /**
     * The default is 4dp converted to pixels by the display density.
     */
    var cornerRadius: Float = 4 * resources.displayMetrics.density
        set(value) {
            field = value
            // The outline is cached, so without this a new radius would not show until the next
            // size change.
            invalidateOutline()
        }

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
        clipToOutline = true
    }

    /** How the height follows the width: 1 = 16:9, 2 = 3:4 (width:height), else as laid out. */
    private var ratioType = 0

    fun setRatioType(type: Int) {
        ratioType = type
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        when (ratioType) {
            // Integer maths on the measured width: 360 px gives 202 for type 1 and 480 for type 2.
            // Any other type keeps super's measure.
            1 -> setMeasuredDimension(measuredWidth, measuredWidth * 9 / 16)
            2 -> setMeasuredDimension(measuredWidth, measuredWidth * 4 / 3)
        }
    }
}
