package com.welmenia.media.news.model

/** A page of search results: its items, how many match in all, and the number of pages. */
class SearchModel(
    val records: List<SearchItemModel>?,
    val total: Int = 0,
    val pages: Int = 0,
)
