// Stand-in for the StarrySky music player library (package com.lzx.starrysky), which Maven Central does
// not serve: the audio focus state (an AudioManager.AUDIOFOCUS_* value) while a song plays or stops.
package com.lzx.starrysky.playback

import com.lzx.starrysky.SongInfo

class FocusInfo(
    val songInfo: SongInfo?,
    val audioFocusState: Int,
)
