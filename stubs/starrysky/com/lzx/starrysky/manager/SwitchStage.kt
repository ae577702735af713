// Stand-in for the StarrySky music player library (package com.lzx.starrysky), which Maven Central does
// not serve: the queue moved from one song to another; given to listeners added with
// StarrySky.with().addPlaySwitchListener(tag) { ... }.
package com.lzx.starrysky.manager

import com.lzx.starrysky.SongInfo

class SwitchStage(
    val lastSongInfo: SongInfo?,
    val lastSongPlayingPosition: Long,
    val songInfo: SongInfo?,
)
