package com.welmenia.media.style.model

/** A comment or reply to post on a piece of content. */
data class CommentParamModel(
    val contentId: String? = null,
    val content: String? = null,
    val sourceName: String? = null,
)
