package com.welmenia.media.news.model

import com.welmenia.media.style.model.MarqueeModel
import com.welmenia.media.style.model.PieChartModel

/** Public requests of a governance column: a page of them, their marquee and their counts. */
data class ApplyPageModel(
    val applyCharts: PieChartModel?,
    val applyMarquees: List<MarqueeModel>?,
    val applyPage: ListPagedModel?
)
