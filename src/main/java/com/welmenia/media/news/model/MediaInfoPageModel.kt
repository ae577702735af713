package com.welmenia.media.news.model

/** A page of a media account's contents. */
data class MediaInfoPageModel(val recordList: List<Record>?) {
    data class Record(val id: String, val viewCount: String? = null, val likeCount: String? = null, val commentCount: String? = null)
}
