package com.welmenia.media.style.model

/**
 * A comment or reply to post on a piece of content. A reply names the top comment of its thread
 * ([topId]), the comment it answers ([replyId]) and that comment's writer ([replyUserId]).
 */
data class CommentParamModel(
    val contentId: String? = null,
    val content: String? = null,
    val sourceName: String? = null,
    val contentType: Int? = null,
    val topId: String? = null,
    val replyId: String? = null,
    val replyUserId: String? = null,
)
