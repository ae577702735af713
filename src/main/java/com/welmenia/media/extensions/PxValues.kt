package com.welmenia.media.extensions

/** These dp as pixels. */
fun Float.pxValue(): Float = dp2px()
