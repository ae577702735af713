// Stand-in for the StarrySky music player library (package com.lzx.starrysky), which Maven Central does
// not serve: position and length (ms) of the song that plays.
package com.lzx.starrysky

interface OnPlayProgressListener {
    fun onPlayProgress(currPos: Long, duration: Long)
}
