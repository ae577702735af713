/*
 * Describes what a share sends. Two factories build the image variants with only the fields those
 * types use, and SharePlatform is one plain entry of a share panel.
 */
package com.welmenia.media.style.share

/**
 * What is shared: a link with its title, image and text (type 837), a web image (749) or a local
 * image file (680). The title reads as "" when none is given.
 */
class ShareModel(
    val shareUrl: String?,
    shareTitle: String?,
    val shareImageUrl: String?,
    val shareDescription: String?,
    var shareDigest: String? = null,
    val shareType: Int = 837,
    val shareImagePath: String? = null,
) {
    /**
     * The constructor parameter is nullable, but this property is not.
     */
    val shareTitle: String = shareTitle ?: ""

    companion object {
        /**
         * Every field but the path is null, so shareTitle reads as "" and shareUrl is null.
         */
        fun createImagePathShareModel(path: String?) =
            ShareModel(null, null, null, null, shareType = 680, shareImagePath = path)

        /**
         * The URL goes in shareImageUrl, which is the field the poster loads.
         */
        fun createImageUrlShareModel(url: String?) =
            ShareModel(null, null, url, null, shareType = 749)
    }
}

/** One entry of a share or sign-in panel: its icon, its title and the ShareSDK platform name (or an action). */
class SharePlatform(val iconId: Int, val title: String, val type: String)
