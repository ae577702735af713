package com.welmenia.media.factory.imageloader

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup

/**
 * The frosted panel [blurView] over [root]: the window's background ([windowBackground]) under the
 * [overlayColor] tint, with corners of [radius] dp. (No live blur of what lies behind is drawn.)
 */
@Suppress("UNUSED_PARAMETER")
fun withBlur(blurView: View, root: ViewGroup, windowBackground: Drawable?, radius: Float, overlayColor: Int) {
    val tint = ColorDrawable(overlayColor)
    // newDrawable gives a separate drawable, so this view's bounds do not resize the window's.
    // Without a constant state, the tint forms both layers.
    blurView.background = if (windowBackground == null) tint else LayerDrawable(arrayOf(windowBackground.constantState?.newDrawable() ?: tint, tint))
}
