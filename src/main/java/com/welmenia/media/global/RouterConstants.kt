/*
 * Relative paths of three web pages, kept as compile-time string constants.
 */
package com.welmenia.media.global

/** Web pages the settings open (their rows are hidden in this build). */
object RouterConstants {
    const val URL_AGRI_SERVICE = "/h5/agriService"
    const val URL_PRODUCT_TYPE_MANAGER = "/h5/productType"
    const val URL_PERFORMANCE_CONTROL = "/h5/performance"
}
