package com.welmenia.media.platform.model

/** A page of posts. */
data class PlatformPageModel(
    val records: List<PlatformDetailModel>? = null,
    val current: Int = 1,
    val pages: Int = 0,
    val total: Int = 0,
)
