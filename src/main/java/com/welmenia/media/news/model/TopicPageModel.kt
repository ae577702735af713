package com.welmenia.media.news.model

/** A topic page: its paged contents. */
data class TopicPageModel(val contentPageList: ContentPage?) {

    data class ContentPage(val records: List<Record>, val custom: List<Record>? = null, val pages: Int = 0)

    data class Record(
        val contentId: String = "",
        val type: Int? = null,
        val subjectId: String? = null,
        val title: String? = null,
        val viewCount: String? = null
    )
}
