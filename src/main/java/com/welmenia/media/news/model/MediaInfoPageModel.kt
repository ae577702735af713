/*
 * Models one page of media account contents. Each Record doubles as a list row: likeCount, isLike
 * and isCollect are mutable so a like or collect can be written back in place, and firstItem or
 * lastItem mark the row's place in its group. Each Record also keeps its own expand or collapse
 * state through ExpandableStatusFix, so the state belongs to the data and not to a recycled view.
 */
package com.welmenia.media.news.model

import com.google.gson.annotations.SerializedName
import com.welmenia.media.expandabletextview.model.ExpandableStatusFix
import com.welmenia.media.expandabletextview.model.StatusType
import com.therouter.router.Navigator
import com.welmenia.media.style.share.ShareModel

/**
 * A page of a media account's contents (or of the followed accounts' contents): [current] is the
 * page, [pages] how many there are; [searchCount] tells whether the user follows any account.
 */
data class MediaInfoPageModel(
    val recordList: List<Record>? = null,
    val current: Int = 1,
    val pages: Int = 1,
    val searchCount: Boolean = false,
) {
    /** One content of an account, with the account's name and avatar and its counts. */
    data class Record(
        val id: String = "",
        val viewCount: String? = null,
        var likeCount: Int? = null,
        val commentCount: Int = 0,
        val type: String? = null,
        val title: String? = null,
        val labelName: String? = null,
        val groupId: String? = null,
        val groupName: String? = null,
        val groupImageUrl: String? = null,
        val imageUrlList: List<String>? = null,
        val displayMode: Int? = null,
        val videoLength: String? = null,
        val publishTime: String? = null,
        val batchCode: String? = null,
        val isTop: Int? = null,
        @SerializedName("status") val status_2: String? = null,
        var isLike: Boolean = false,
        var isCollect: Boolean = false,
        val isCanLike: Boolean = true,
        val shareInfo: ShareModel = ShareModel(null, null, null, null),
        var firstItem: Boolean = false,
        var lastItem: Boolean = false,
    ) : ExpandableStatusFix {
        /** Pinned by the account. */
        val isTop_2: Boolean get() = isTop == 1

        /**
         * Transient fields are skipped by Gson's default settings, so this state is never read
         * from or written to JSON and lives only in memory.
         */
        @Transient
        private var expandStatus: StatusType? = null

        /**
         * Returns null until a state has been set, meaning the text has not been expanded or
         * collapsed yet.
         */
        override fun getStatus(): StatusType? = expandStatus

        /**
         * Called by the expandable text view to store the state on the record, so the same record
         * shows the same state when its row is bound again.
         */
        override fun setStatus(status: StatusType?) {
            expandStatus = status
        }

        /** The route parameters of the single short-video screen for this content. */
        fun tikTokOptions(): Navigator.() -> Unit = { withString("jumpId", id) }
    }
}
