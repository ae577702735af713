package com.welmenia.media.extensions

/** An aspect ratio, width : height (16 : 9 landscape, 9 : 16 portrait). */
data class ViewSize(val width: Int, val height: Int)
