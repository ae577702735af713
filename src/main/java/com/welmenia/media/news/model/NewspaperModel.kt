package com.welmenia.media.news.model

/** The current e-newspaper issue (getCurrentReading). */
data class NewspaperModel(val id: String?, val title: String?, val url: String?, val coverUrl: String?)
