/*
 * Pairs a content id with its interaction counts and flags; every field is nullable, so a missing
 * value stays null rather than zero.
 */
package com.welmenia.media.style.model

/** The counts of one piece of content (interactiveStatisticsList). */
data class ContentStatistics(val id: String?, val contentInteractVO: ContentInteract?) {
    data class ContentInteract(
        val viewCount: Int?, val likeCount: Int?, val commentCount: Int?, val relayCount: Int?,
        val isCollect: Boolean?, val collectCount: Int?, val isLike: Boolean?, val relayLikeCount: Int?
    )
}
