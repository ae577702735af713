package com.welmenia.media.news.model

import com.welmenia.media.style.model.DataListModel

/** One page of a paged list: its items and the number of pages. */
data class ListPagedModel(
    val dataList: List<DataListModel>?,
    val pages: Int = 0,
    val totalPage: String? = null
)
