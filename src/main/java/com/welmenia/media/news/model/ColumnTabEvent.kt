package com.welmenia.media.news.model

/** Posted when a column tab is chosen: its id and the look it gives the home title bar. */
data class ColumnTabEvent(
    val bottomTabId: String?,
    val columnNavBg: String? = null,
    val columnLogoImg: String? = null
)
