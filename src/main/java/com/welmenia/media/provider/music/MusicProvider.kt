package com.welmenia.media.provider.music

import com.welmenia.media.extensions.startActivity
import com.therouter.router.Navigator

// music module
const val ROUTER_MUSIC_PLAY = "/music/play"
/**
 * Route paths and openers for the music screens. Each opener passes its path and the caller's
 * block to the shared startActivity, and the default empty block adds no extras.
 */
const val ROUTER_MUSIC_RADIO_STATION = "/music/radioStation"
const val ROUTER_MUSIC_ALBUM = "/music/album"

//音乐播放
fun startPlayMusic(block: Navigator.() -> Unit = {}) = startActivity(ROUTER_MUSIC_PLAY, block)

//电台
fun startRadioStation(block: Navigator.() -> Unit = {}) = startActivity(ROUTER_MUSIC_RADIO_STATION, block)

//专辑
fun startAlbum(block: Navigator.() -> Unit = {}) = startActivity(ROUTER_MUSIC_ALBUM, block)
