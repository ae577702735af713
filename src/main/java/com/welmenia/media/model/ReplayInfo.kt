/*
 * Pairs the replay's player songs with their day; Gson writes the whole song list into the parcel.
 */
package com.welmenia.media.model

import com.lzx.starrysky.SongInfo

/** The radio replay list last played and the day it belongs to. */
data class ReplayInfo(
    val replayList: List<SongInfo>? = null,
    val replayDate: String? = null,
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = jsonCreator<ReplayInfo>()
    }
}
