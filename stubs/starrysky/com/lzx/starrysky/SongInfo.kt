// Stand-in for the StarrySky music player library (package com.lzx.starrysky), which Maven Central does
// not serve: one item of the play queue; extensions carries caller data (e.g. radioId, radioName).
package com.lzx.starrysky

class SongInfo(
    var songId: String = "",
    var songUrl: String = "",
    var songName: String = "",
    var artist: String = "",
    var songCover: String = "",
    /** Length in ms; -1 when unknown (a live stream). */
    var duration: Long = -1L,
    var type: Int = 0,
) {
    var extensions: MutableMap<String, Any?> = HashMap()

    override fun toString(): String = "SongInfo(songId='$songId', songName='$songName', songUrl='$songUrl')"
}
