/*
 * Payloads posted under named events after a vote, collect or follow. Each one names the content
 * or account it changed.
 */
package com.welmenia.media.style.model

/** Posted as "vote_done" once a vote is counted: the row ([position]) of the vote, the option, its count. */
data class EventVoteBean(val position: Int, val contentId: String?, val vote: String?)

/** Posted as "event_collect" after a collect: whether collected, the count, the content. */
data class EventCollectModel(val isCollect: Boolean, val collectCount: Int, val contentId: String?)

/** Posted as "event_follow" after a follow: the followed account and whether it is followed now. */
data class EventFollowModel(val contentId: String?, val isFollow: Boolean, val subType: Int = SUB_TYPE_APP) {
    /** The account's id and its new state, as the entertainment live reads them. */
    val id: String? get() = contentId
    /**
     * Both getters read the constructor values, so id always equals contentId and fansState always
     * equals isFollow.
     */
    val fansState: Boolean get() = isFollow

    /**
     * subType falls back to SUB_TYPE_APP, which is 1, when the sender passes none.
     */
    companion object {
        /** A follow made in the app (not from a web page). */
        const val SUB_TYPE_APP = 1
    }
}
