package com.welmenia.media.extensions

import com.blankj.utilcode.util.BarUtils

/** The height of the title bar (44dp). */
const val TITLE_BAR_HEIGHT_DP = 44f

/** The status bar's height plus the title bar's, in pixels: what a top image behind both covers. */
fun getStatusTitleBarHeight(): Int = BarUtils.getStatusBarHeight() + dp2px(TITLE_BAR_HEIGHT_DP).toInt()
