package com.welmenia.media.news.model

/** A news item related to the one shown (queryNewsRelatedById). */
data class NewsRelatedModel(
    val id: String? = null,
    val title: String? = null,
    val url: String? = null,
    val imageUrl: String? = null,
    val publishTime: String? = null,
    val batchCode: String? = null,
)
