package com.welmenia.media.music.model

/** A page of an album's tracks. */
class MusicPage(
    val records: List<AlbumMusicModel>? = null,
    val total: Int = 0,
    val current: Int = 1,
    val pages: Int = 0,
)
