/*
 * Registers a single item type keyed by bizId and makes every row report that type. As a result,
 * all rows of one adapter use the one provider chosen in init.
 */
package com.welmenia.media.style.ui.adapter

import com.chad.library.adapter4.BaseMultiItemAdapter
import com.welmenia.media.style.model.CommentList
import com.welmenia.media.style.ui.adapter.comment.CommentDetailProvider
import com.welmenia.media.style.ui.adapter.comment.NewsCommentProvider
import com.welmenia.media.style.ui.adapter.comment.ReportCommentProvider

/**
 * The comments of a piece of content ([contentId]), drawn as the screen that shows them wants
 * ([bizId]): 3 a report's comments, 4 the replies on the comment detail page, any other a news
 * comment with its first replies.
 */
class CommentAdapter(
    val bizId: Int,
    val canComment: Boolean,
    val canLike: Boolean,
    val contentId: String?,
    val contentType: Int,
) : BaseMultiItemAdapter<CommentList>() {

    init {
        // bizId serves both as the view-type key and as the provider choice. For example,
        // BottomCommentDialog passes 1, which falls to NewsCommentProvider.
        addItemType(
            bizId, when (bizId) {
                3 -> ReportCommentProvider(canComment, canLike, contentType)
                4 -> CommentDetailProvider(canComment, canLike, contentType)
                else -> NewsCommentProvider(canComment, canLike, contentType)
            }
        )
        // Every position returns bizId, which matches the only registered type. Any other value
        // would have no provider.
        onItemViewType { _, _ -> bizId }
    }
}
