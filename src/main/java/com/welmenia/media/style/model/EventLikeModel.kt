package com.welmenia.media.style.model

/** Posted as "like_done" after a like: the content, its new state and count. */
data class EventLikeModel(
    val contentId: String?,
    val isLike: Boolean,
    val likeCount: Int,
)
