// Stand-in for the StarrySky music player library (package com.lzx.starrysky), which Maven Central does
// not serve: the repeat mode as set with setRepeatMode(mode, isLoop).
package com.lzx.starrysky.control

class RepeatMode(val repeatMode: Int, val isLoop: Boolean)
