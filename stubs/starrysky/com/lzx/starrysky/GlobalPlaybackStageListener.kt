// Stand-in for the StarrySky music player library (package com.lzx.starrysky), which Maven Central does
// not serve: told of every playback stage, set once with StarrySkyInstall.
package com.lzx.starrysky

import com.lzx.starrysky.manager.PlaybackStage

interface GlobalPlaybackStageListener {
    fun onPlaybackStageChange(stage: PlaybackStage)
}
