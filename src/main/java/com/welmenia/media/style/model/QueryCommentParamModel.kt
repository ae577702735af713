package com.welmenia.media.style.model

/** Which comments to page through: the replies of [commentId] or the comments of [contentId]. */
data class QueryCommentParamModel(
    val commentId: String?,
    val contentId: String?,
    val isPaging: Boolean,
)
