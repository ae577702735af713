/*
 * Puts an album's tracks and start index into the player's route extras.
 */
package com.welmenia.media.music.ui.activity

import com.google.gson.Gson
import com.therouter.router.Navigator

/** The player opens with these album tracks as its queue, playing the one at [position]. */
internal fun Navigator.playMusicList(list: List<*>, position: Int) {
    // The list travels as JSON, which MusicPlayActivity reads back as MusicDetailModel items.
    withString(MusicPlayActivity.MUSIC_LIST, Gson().toJson(list))
    withInt(MusicPlayActivity.POSITION, position)
}
