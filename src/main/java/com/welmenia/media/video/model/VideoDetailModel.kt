/*
 * Holds one video's detail with defaults for absent fields. Derived getters pick the play URL and
 * read like state from the interaction model.
 */
package com.welmenia.media.video.model

import com.welmenia.media.style.model.InteractiveModel

/**
 * One video as the detail call gives it: its play urls and cover, title and source (author or
 * media account), share fields, what the user may do with it and its interaction state.
 */
class VideoDetailModel(
    val id: String = "",
    val contentId: String? = null,
    val title: String = "",
    val url: String? = null,
    val playUrl: String? = null,
    val coverSrc: String? = null,
    val reading: String? = null,
    val author: String? = null,
    val isMediaGroup: Boolean = false,
    val groupId: String? = null,
    val groupName: String? = null,
    val groupImageUrl: String? = null,
    /** 1 vertical, 2 horizontal (fullscreen offered). */
    val displayMode: Int = 1,
    val isCanLike: Boolean = true,
    val isComment: Boolean = true,
    val shareUrl: String? = null,
    val shareTitle: String? = null,
    val shareImageUrl: String? = null,
    val shareDescription: String? = null,
    var interactiveModel: InteractiveModel? = null,
) {
    /** The url a page plays. */
    val videoUrl: String? get() = playUrl ?: url

    /** Whether the detail came with something to play. */
    val isSuccess: Boolean get() = !videoUrl.isNullOrEmpty()

    /**
     * A missing interaction model or status reads as not liked.
     */
    val isLike: Boolean get() = interactiveModel?.status?.isLike == true

    /**
     * Missing statistics read as 0 likes.
     */
    val likeCount: Int get() = interactiveModel?.statistics?.likeCount ?: 0
}
