package com.welmenia.media.style.extensions

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.annotation.ColorInt
import com.welmenia.media.theme.SkinTheme

/** Tints the image in [color], by default the skin's primary colour. */
fun ImageView.imageTintListCompat(@ColorInt color: Int = SkinTheme.colorPrimary()) {
    imageTintList = ColorStateList.valueOf(color)
}
