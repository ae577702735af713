/*
 * Every constructor parameter has a default, so Kotlin adds a no-arg constructor. Gson builds
 * through it, and fields missing from the JSON keep these defaults instead of becoming null.
 * ImageModel works the same way.
 */
package com.welmenia.media.news.model

import com.google.gson.annotations.SerializedName

/** A photo gallery (static detail JSON): its images with their captions, switches and share fields. */
data class AtlasModel(
    val title: String? = null,
    val imageList: List<ImageModel>? = null,
    val isMediaGroup: Boolean = false,
    val copyrightNotice: String? = null,
    val isComment: Boolean = false,
    val isCanLike: Boolean = false,
    val shareUrl: String? = null,
    val shareTitle: String? = null,
    val shareImageUrl: String? = null,
    val shareDescription: String? = null
) {
    /** The gallery's id, set by the view model from the route. */
    var contentCodes: String? = null

    /** One image and its caption. */
    data class ImageModel(val url: String? = null, @SerializedName("description") private val caption: String? = null) {
        /**
         * Never null: a missing caption reads as an empty string.
         */
        val description: String get() = caption.orEmpty()
    }
}
