/*
 * A square-avatar image view: center cropping fills the box without distortion, and the oval
 * outline clips it to a circle.
 */
package com.welmenia.media.imageview

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/** An image view clipped to a circle (an avatar). */
class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    init {
        scaleType = ScaleType.CENTER_CROP
        outlineProvider = object : ViewOutlineProvider() {
            // The oval spans the view's full bounds, so a view that is not square is clipped to an
            // ellipse rather than a circle.
            override fun getOutline(view: View, outline: Outline) = outline.setOval(0, 0, view.width, view.height)
        }
        clipToOutline = true
    }
}
