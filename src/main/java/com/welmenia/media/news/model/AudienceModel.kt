package com.welmenia.media.news.model

/** A viewer of a live (interact/client/user/view/viewerShow). */
class AudienceModel(
    val userId: String? = null,
    val userHeadUrl: String? = null,
)
