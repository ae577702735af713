/*
 * Applies a single-colour tint through ImageViewCompat, so the tint also works on older API levels
 * that lack ImageView's own tint list.
 */
package com.welmenia.media.style.extensions

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat
import com.welmenia.media.theme.SkinTheme

/** Tints the image with [color] (the skin's primary colour by default). */
fun ImageView.imageTintListCompat(color: Int = SkinTheme.colorPrimary()) {
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color))
}
