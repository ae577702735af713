/*
 * Holds one content's counts and the user's like and collect flags. Both parts default to zeros
 * and false, so an empty model reads as untouched.
 */
package com.welmenia.media.style.model

/** The interaction state of one piece of content (interactiveStatistics): its counts and the user's state. */
data class InteractiveModel(
    val statistics: Statistics = Statistics(),
    val status: Status = Status(),
) {
    /**
     * The fields are vars, so they are changed in place rather than by copying.
     */
    class Statistics(
        var likeCount: Int = 0,
        var commentCount: Int = 0,
        var collectCount: Int = 0,
        var shareCount: Int = 0,
        var viewCount: Int = 0,
    )

    class Status(
        var isLike: Boolean = false,
        var isCollect: Boolean = false,
    ) {
        /** The same state as [isLike], under the name the like events set. */
        var isLiked: Boolean
            get() = isLike
            set(value) {
                // There is only one stored flag; writing isLiked writes isLike.
                isLike = value
            }

        /**
         * Kotlin names the JVM setter of isLiked setLiked, so this method does not clash with it
         * and has the same effect.
         */
        fun setIsLiked(liked: Boolean) {
            isLike = liked
        }
    }
}
