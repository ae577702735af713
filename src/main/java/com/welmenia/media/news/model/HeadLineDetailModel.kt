/*
 * Holds the detail of a micro-headline as it is read from the server; every field has a default,
 * so a missing key leaves a null, false or empty value. Only groupIsFans is mutable, so a follow
 * or unfollow can be written back into the loaded model. The nested Video carries the post's video
 * URL and the display mode that picks its frame.
 */
package com.welmenia.media.news.model

import com.welmenia.media.style.model.ImageUrlModel

/** A micro-headline (findMictopDetail): its text, author or media account, images or video, switches and share fields. */
data class HeadLineDetailModel(
    val id: String = "",
    val title: String? = null,
    val author: String? = null,
    val authorHeadUrl: String? = null,
    val isMediaGroup: Boolean = false,
    val groupId: String? = null,
    val groupName: String? = null,
    val groupImageUrl: String? = null,
    var groupIsFans: Boolean = false,
    val publishTime: String? = null,
    val labelName: String? = null,
    val isComment: Boolean = false,
    val isCanComment: Boolean = false,
    val isCanLike: Boolean = false,
    val video: Video? = null,
    val listNewsImage: List<ImageUrlModel>? = null,
    val accessoryUrls: List<String>? = null,
    val shareUrl: String? = null,
    val shareTitle: String? = null,
    val shareImageUrl: String? = null,
    val shareDescription: String? = null
) {
    /** The post's video; its display mode 2 is a horizontal frame. */
    data class Video(val url: String? = null, val displayMode: Int? = null) {
        /**
         * A missing mode falls back to 1, so a video with displayMode null is framed as mode 1,
         * while 2 is kept as it is.
         */
        fun thumbDisplayMode(): Int = displayMode ?: 1
    }
}
