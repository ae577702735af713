package com.welmenia.media.news.model

/** A tab of the live detail: 1 live room, 2 chat room, 3 more lives. */
data class LiveTabItem(val type: Int, val name: String)
