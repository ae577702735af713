package com.welmenia.media.extensions

import com.blankj.utilcode.util.BarUtils

/** The height of the status bar plus a 48dp title bar, in pixels. */
val statusTitleBarHeight: Float
    get() = BarUtils.getStatusBarHeight() + dp2px(48f)
