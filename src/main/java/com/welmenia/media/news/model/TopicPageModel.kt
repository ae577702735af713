/*
 * Models a topic page that nests itself: childSubjectList holds further TopicPageModel values,
 * each with its own ContentPage of records. A Record's type decides whether it is a content, a
 * child subject's header or its "more" row.
 */
package com.welmenia.media.news.model

/** A topic page: its paged contents, or (static pages) its child subjects each with a page of contents. */
data class TopicPageModel(
    val contentPageList: ContentPage?,
    val subjectId: String? = null,
    val title: String? = null,
    val childSubjectList: List<TopicPageModel>? = null
) {

    /**
     * records must be present, while custom may be null; pages defaults to 0 when the count is
     * missing.
     */
    data class ContentPage(val records: List<Record>, val custom: List<Record>? = null, val pages: Int = 0)

    /** A row of a topic: a content (type null), a child subject's header (0) or its "more" row (3). */
    data class Record(
        val contentId: String = "",
        val type: Int? = null,
        val subjectId: String? = null,
        val title: String? = null,
        val viewCount: String? = null,
        val contentTitle: String? = null,
        val contentImage: String? = null,
        val publishTime: String? = null,
        val videoDuration: String? = null,
        val liveStatus: String? = null,
        val jumpContentType: String? = null,
        val jumpUrl: String? = null
    )
}
