/*
 * A comment record read by Gson. The defaults hold only when the JSON lacks a key, because an
 * explicit null still overwrites them. A top comment carries its replies in replyInfoCommentPage.
 */
package com.welmenia.media.style.model

import com.google.gson.annotations.SerializedName

/** One comment of a comment page, with a page of its replies when it is a top comment. */
class CommentList {
    var commentId: String = ""
    /** The top comment a reply belongs to; "0" (or empty) for a top comment itself. */
    var topId: String = ""
    var contentId: String? = null
    var content: String = ""
    var userId: String? = null
    var userName: String? = null
    var userHeaderImage: String? = null
    /**
     * The JSON key isAuthorized is read into isAuthorized_2.
     */
    @SerializedName("isAuthorized")
    var isAuthorized_2: Boolean = false
    /** Where the comment was written from (IP region). */
    var attr: String? = null
    var createTime: String? = null
    var isTop: Boolean = false
    /** 1 under review, 2 approved. */
    var statusId: Int = 2
    var isLiked: Boolean = false
    var totalLike: Int? = null
    var replyInfoCommentPage: ReplyInfoCommentPage? = null
    var isReplySourceIsFeedbackFlag: Boolean = false
    var isFeedbackSourceIsExist: Boolean = false
    var feedbackSourceCommentInfo: String? = null
    var feedbackUserName: String? = null
    var isFeedbackUserIsAuthorized: Boolean = false
}
