package com.welmenia.media.style.model

/** A column's popup ad: its image and where a tap on it leads (the jump fields of startDetails). */
data class ColumnPopupModel(
    val id: String? = null,
    val title: String? = null,
    val imageUrl: String? = null,
    val jumpType: String? = null,
    val jumpContentType: String? = null,
    val jumpId: String? = null,
    val jumpUrl: String? = null,
)
