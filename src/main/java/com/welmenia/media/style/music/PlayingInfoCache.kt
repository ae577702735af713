/*
 * A process-wide holder, reached through getInstance(), for the radio item now playing and the
 * user's pause flag.
 */
package com.welmenia.media.style.music

/** What the radio player plays now: its station and day, and whether the user had paused. */
class PlayingInfoCache private constructor() {

    /**
     * The station's detail id and the day it plays, both nullable.
     */
    class PlayingInfo(val radioDetailId: String?, val radioDate: String?)

    /** A new item started while paused is paused again as soon as it plays. */
    var pauseBySelf = false

    /**
     * This is null until the first setPlayingInfo call, and each call replaces it whole.
     */
    var playingInfo: PlayingInfo? = null
        private set

    fun setPlayingInfo(radioDetailId: String?, radioDate: String?) {
        playingInfo = PlayingInfo(radioDetailId, radioDate)
    }

    companion object {
        /**
         * The first getInstance() call creates it. lazy's default mode is synchronized, so only
         * one instance is ever made.
         */
        private val INSTANCE by lazy { PlayingInfoCache() }

        @JvmStatic
        fun getInstance(): PlayingInfoCache = INSTANCE
    }
}
