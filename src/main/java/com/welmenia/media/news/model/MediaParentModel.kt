package com.welmenia.media.news.model

/** A type of media accounts (one tab of the accounts screen); [checked] marks the one shown. */
class MediaParentModel(
    val id: String? = null,
    val name: String? = null,
    var checked: Boolean = false,
)
