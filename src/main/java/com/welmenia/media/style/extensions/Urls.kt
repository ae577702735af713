/*
 * Detects PDF links by the path's suffix, after any query and fragment are dropped.
 */
package com.welmenia.media.style.extensions

/** Whether the url names a PDF file (its path ends with .pdf, in any case). */
@JvmName("isPdfUrl")
fun isPdfIgnoreCase(url: String?): Boolean = url.isPdfIgnoreCase()

/**
 * Example: a/b.PDF?x=1 matches; null gives false.
 */
fun String?.isPdfIgnoreCase(): Boolean =
    this?.substringBefore('?')?.substringBefore('#')?.endsWith(".pdf", ignoreCase = true) == true
