package com.welmenia.media.style.model

/** A page of comments (getInfoCommentList), or of one comment's replies. */
data class ReplyInfoCommentPage(
    val records: List<CommentList>? = null,
    val total: Int = 0,
    val current: Int = 1,
    val pages: Int = 0,
)
