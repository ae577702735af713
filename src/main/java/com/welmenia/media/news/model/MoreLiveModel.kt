/*
 * Holds a page of lives, each with an id, a title and a live status; missing records become an
 * empty list.
 */
package com.welmenia.media.news.model

/** Other lives (content/client/liveClient/listLive), a page of them. */
class MoreLiveModel(val records: List<Record> = emptyList()) {
    /**
     * An id missing from the response becomes an empty string, not null.
     */
    class Record(val id: String = "", val title: String? = null, val liveStatus: String? = null)
}
