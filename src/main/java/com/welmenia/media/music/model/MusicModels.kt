package com.welmenia.media.music.model

/** A track's details; [length] in seconds as text. */
class MusicDetailModel(
    var id: String = "",
    var title: String? = null,
    var url: String? = null,
    var imageUrl: String? = null,
    var author: String? = null,
    var length: String? = null,
    var albumId: String? = null,
    var shareUrl: String? = null,
    var interactiveModel: Interaction? = null,
)

/** A track's interactions and the tracks related to it. */
class MusicRelatedModel(
    var interactiveModel: Interaction? = null,
    var relatedList: List<MusicDetailModel>? = null,
)

/** A radio station of the station list. */
class RadioModel(
    var id: String = "",
    var title: String? = null,
    var logoUrl: String? = null,
)

/** A radio station: its live stream, the days with programmes, its author and interactions. */
class RadioStationDetailModel(
    var id: String = "",
    var title: String? = null,
    var author: String? = null,
    var logoUrl: String? = null,
    var stream: String? = null,
    var description: String? = null,
    var dateList: List<String>? = null,
    var isGroup: Boolean = false,
    var groupId: String? = null,
    var groupImageUrl: String? = null,
    var isCollected: Boolean? = null,
    var shareUrl: String? = null,
    var shareTitle: String? = null,
    var shareImageUrl: String? = null,
    var shareDescription: String? = null,
    var interactiveModel: Interaction? = null,
)
