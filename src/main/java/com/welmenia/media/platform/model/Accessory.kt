package com.welmenia.media.platform.model

/** An image or video attached to a post: type "1" image, "2" video. */
data class Accessory(val id: String?, val url: String?, val type: String?) {
    fun url(): String = url ?: ""
}
