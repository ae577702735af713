/*
 * Shape and size helpers for list items: rounded clipping through the view outline, and sizing a
 * picture from a width-to-height ratio.
 */
package com.welmenia.media.extensions

import android.graphics.Outline
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import com.blankj.utilcode.util.ScreenUtils
import com.welmenia.media.ninegridview.NineGridView

/** Rounds the view's corners by [radius] px (the view's content is clipped to them). */
fun View.setRadius(radius: Float) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // The size is read each time the outline is requested, so the rounding follows later
            // resizes.
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
    clipToOutline = true
}

/**
 * Sizes a list item's picture or player to the [size] ratio: a landscape one across the list's
 * width (less 16dp each side), a portrait one half as wide.
 */
fun View.layoutParamsCompat(size: ViewSize) {
    val full = ScreenUtils.getScreenWidth() - 32f.dp2px().toInt()
    val width = if (size.width >= size.height) full else full / 2
    val params = layoutParams ?: ViewGroup.LayoutParams(width, 0)
    params.width = width
    // Height keeps the ratio by integer division. For example, with a 1080 px screen and 32dp at
    // 96 px, full is 984, and 16:9 gives 984 × 9 / 16 = 553.
    params.height = width * size.height / size.width
    layoutParams = params
}

/** A single picture of the grid takes the [size] ratio instead of a square cell. */
fun NineGridView.singleImageSizeCompat(size: ViewSize) {
    singleImageRatio = size
}
