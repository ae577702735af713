package com.welmenia.media.extensions

import android.graphics.drawable.ColorDrawable
import androidx.annotation.ColorRes
import com.blankj.utilcode.util.BarUtils

/** The height of the status bar plus a 48dp title bar, in pixels. */
val statusTitleBarHeight: Float
    get() = BarUtils.getStatusBarHeight() + dp2px(48f)

fun toColorDrawable(@ColorRes resId: Int): ColorDrawable = resId.toColorDrawable()
