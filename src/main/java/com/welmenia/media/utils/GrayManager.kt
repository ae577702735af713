/*
 * Greys a view by drawing it through a paint whose colour filter removes all saturation.
 */
package com.welmenia.media.utils

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.View

/** Grey mode of a column (mourning days): the view is drawn without colour. */
object GrayManager {
    fun setLayerGrayType(view: View) {
        // A saturation of 0 maps every colour to its grey value.
        val paint = Paint().apply { colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) }) }
        // A hardware layer makes the filter apply to everything the view and its children draw.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }
}
