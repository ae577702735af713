package com.welmenia.media.music.model

/** The query of an album's track page: the album and its order (1 first to last, 0 reversed). */
class AlbumBean(
    val albumId: String,
    val order: Int,
)

/** An album: cover, author (a media account when [isGroup]), introduction, share and interactions. */
class AlbumDetail(
    var id: String = "",
    var name: String? = null,
    var albumImage: String? = null,
    var authorName: String? = null,
    var isGroup: Boolean = false,
    var groupId: String? = null,
    var groupName: String? = null,
    var groupImageUrl: String? = null,
    var albumContentNum: Int? = null,
    var introduction: String? = null,
    var isCollected: Boolean? = null,
    var shareUrl: String? = null,
    var shareTitle: String? = null,
    var shareImageUrl: String? = null,
    var shareDescription: String? = null,
    var interactiveModel: Interaction? = null,
)

/** A track of an album's list; [length] in seconds as text. */
class AlbumMusicModel(
    var id: String = "",
    var title: String? = null,
    var length: String? = null,
    var viewCount: Int? = null,
    var url: String? = null,
    var imageUrl: String? = null,
    var author: String? = null,
)

/** An album a track belongs to. */
class SourceAlbumModel(
    var id: String = "",
    var name: String? = null,
    var albumImage: String? = null,
)
