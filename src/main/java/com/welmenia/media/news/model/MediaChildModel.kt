package com.welmenia.media.news.model

/** A media account of a type: its name, avatar, description and followers. */
class MediaChildModel(
    val id: String? = null,
    val institutionName: String? = null,
    val imageUrl: String? = null,
    val remark: String? = null,
    val fansCount: Long = 0,
    var isFans: Boolean = false,
)
