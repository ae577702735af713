/*
 * Argument-form wrappers that pass straight to the String? receiver extensions of the same names.
 */
package com.welmenia.media.style.extensions

/** [String.formatTime] for the callers that pass the time as an argument. */
fun formatTime(time: String?): String? = time.formatTime()
fun isViewVideoTime(time: String?): Boolean = time.isViewVideoTime()
