// Stand-in for the StarrySky music player library (package com.lzx.starrysky), which Maven Central does
// not serve: a stage of playback (one of the constants below) with the song it concerns; a SWITCH stage
// also names the song before and how far it had played.
package com.lzx.starrysky.manager

import com.lzx.starrysky.SongInfo

class PlaybackStage(
    val stage: String,
    val songInfo: SongInfo? = null,
    val lastSongInfo: SongInfo? = null,
    val lastSongPlayingPosition: Long = 0L,
    val errorMsg: String? = null,
) {
    companion object {
        const val IDLE = "IDLE"
        const val BUFFERING = "BUFFERING"
        const val PLAYING = "PLAYING"
        const val PAUSE = "PAUSE"
        const val SWITCH = "SWITCH"
        const val ERROR = "ERROR"
    }

    override fun toString(): String = "PlaybackStage($stage, ${songInfo?.songId})"
}
