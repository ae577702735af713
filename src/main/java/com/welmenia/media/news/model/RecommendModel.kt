package com.welmenia.media.news.model

import com.welmenia.media.style.model.DataListModel

/** The items of an intelligent recommendation. */
data class RecommendModel(val dataList: List<DataListModel>?)
