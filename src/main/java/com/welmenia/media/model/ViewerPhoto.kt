/*
 * Lets any picture or video type feed the image viewer.
 */
package com.welmenia.media.model

/** A picture or video shown in the image viewer. */
interface ViewerPhoto {
    fun url(): String
    fun id(): Long
    fun itemType(): Int
    fun videoCover(): String?
}
