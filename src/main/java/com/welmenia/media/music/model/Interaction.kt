/*
 * Nests the user's like and collect flags and the content counts. Every value is nullable, so
 * readers supply their own default for a missing count.
 */
package com.welmenia.media.music.model

/** A content's interactions as the music details carry them: the user's state and the counts. */
class Interaction(
    var status: InteractionStatus? = null,
    var statistics: InteractionStatistics? = null,
)

class InteractionStatus(
    var isLike: Boolean? = null,
    var isCollect: Boolean? = null,
)

class InteractionStatistics(
    var likeCount: Int? = null,
    var commentCount: Int? = null,
    var collectCount: Int? = null,
    var viewCount: Int? = null,
)
