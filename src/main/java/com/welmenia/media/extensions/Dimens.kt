/*
 * The Int form of dp2px; Java callers see it as intDp2px.
 */
package com.welmenia.media.extensions

@JvmName("intDp2px")
fun Int.dp2px(): Float = toFloat().dp2px()
