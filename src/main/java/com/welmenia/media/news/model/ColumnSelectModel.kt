package com.welmenia.media.news.model

/** A column in the "more columns" list, and whether it is the one showing. */
data class ColumnSelectModel(val title: String?, val jumpId: String?, val selected: Boolean)
