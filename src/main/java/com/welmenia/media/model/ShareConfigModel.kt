/*
 * Carries the tenant's sharing defaults and switches. Every flag starts false and every text
 * starts null until the answer fills them, and the whole model is parcelled as JSON.
 */
package com.welmenia.media.model

/** The tenant's share settings: default text and image, and whether content text/image/digest are used. */
data class ShareConfigModel(
    val isUseContentText: Boolean = false,
    val isDigestShow: Boolean = false,
    val shareContent: String? = null,
    val isUseContentImage: Boolean = false,
    val shareImageUrl: String? = null,
    val posterPlaceholder: String? = null,
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = jsonCreator<ShareConfigModel>()
    }
}
