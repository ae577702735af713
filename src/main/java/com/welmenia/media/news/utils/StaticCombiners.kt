/*
 * Supplies the two halves used when a layout component is combined with extra data. The FlowBlock
 * functions re-emit the component unchanged as its flow side. Each Combiner returns a copy of the
 * component whose propValue carries the merged data. The input component is never changed. The two
 * public mergeCS overloads copy interaction counts from statistics onto topic records and
 * media-account records by matching ids.
 */
package com.welmenia.media.news.utils

import com.welmenia.media.news.model.ApplyPageModel
import com.welmenia.media.news.model.ListPagedModel
import com.welmenia.media.news.model.RecommendModel
import com.welmenia.media.news.model.TopicPageModel
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.ContentStatistics
import com.welmenia.media.style.model.GroupStatistics
import kotlinx.coroutines.flow.FlowCollector

// The component side of each combine in combineStatistics: the component as it came.
internal suspend fun FlowCollector<ComponentStyleModel>.voteFlowBlock(model: ComponentStyleModel) = emit(model)
internal suspend fun FlowCollector<ComponentStyleModel>.defaultFlowBlock(model: ComponentStyleModel) = emit(model)
internal suspend fun FlowCollector<ComponentStyleModel>.socialContactFlowBlock(model: ComponentStyleModel) = emit(model)
internal suspend fun FlowCollector<ComponentStyleModel>.recommendFlowBlock(model: ComponentStyleModel) = emit(model)
internal suspend fun FlowCollector<ComponentStyleModel>.consultFlowBlock(model: ComponentStyleModel) = emit(model)
internal suspend fun FlowCollector<ComponentStyleModel>.voiceFlowBlock(model: ComponentStyleModel) = emit(model)
internal suspend fun FlowCollector<ComponentStyleModel>.groupFlowBlock(model: ComponentStyleModel) = emit(model)

/**
 * Every combiner goes through this, so only propValue changes and the rest of the component is
 * copied as it is.
 */
private fun ComponentStyleModel.withData(transform: (ComponentStyleModel.PropValueModel) -> ComponentStyleModel.PropValueModel) =
    copy(propValue = transform(propValue))

// The counts go onto the vote options and onto the news bound to the vote.
internal fun voteCombiner(model: ComponentStyleModel, data: List<ContentStatistics>) = model.withData {
    // Both lists read the same statistics; a list that is null on the component stays null through
    // the safe calls.
    it.copy(dataList = it.dataList?.mergeVote(data), bindNewsList = it.bindNewsList?.mergeCS(data))
}

internal fun defaultCombiner(model: ComponentStyleModel, data: List<ContentStatistics>) = model.withData {
    it.copy(dataList = it.dataList?.mergeCS(data))
}

// The social component's items are the first page of the social requests.
internal fun socialContactCombiner(model: ComponentStyleModel, page: ListPagedModel) = model.withData {
    // The first page's items replace the component's own outright, even when the page's list is
    // null or empty.
    it.copy(dataList = page.dataList)
}

/**
 * Same rule: the recommend answer's list replaces the component's items, null included.
 */
internal fun recommendCombiner(model: ComponentStyleModel, data: RecommendModel) = model.withData {
    it.copy(dataList = data.dataList)
}

/**
 * Items always come from the answer, but the page count only when positive. For example, pages 0
 * keeps the component's totalPage and pages 3 gives "3". Null marquees or charts keep the old
 * ones.
 */
internal fun consultCombiner(model: ComponentStyleModel, data: ApplyPageModel) = model.withData {
    it.copy(
        dataList = data.applyPage?.dataList,
        totalPage = data.applyPage?.pages?.takeIf { pages -> pages > 0 }?.toString() ?: it.totalPage,
        applyMarquees = data.applyMarquees ?: it.applyMarquees,
        applyCharts = data.applyCharts ?: it.applyCharts
    )
}

// Each voice item's news list gets its counts.
internal fun voiceCombiner(model: ComponentStyleModel, data: List<ContentStatistics>) = model.withData {
    // Each item's merged news list is copied into a new ArrayList; an item whose newsList is null
    // keeps null.
    it.copy(dataList = it.dataList?.map { item ->
        item.copy(newsList = item.newsList?.mergeCS(data)?.let { list -> ArrayList(list) })
    })
}

/**
 * Group items take their counts from group statistics rather than content statistics.
 */
internal fun groupCombiner(model: ComponentStyleModel, data: List<GroupStatistics>) = model.withData {
    it.copy(dataList = it.dataList?.mergeGS(data))
}

/** Topic records take the view counts of their contents. */
@JvmName("mergeTopicCS")
fun List<TopicPageModel.Record>.mergeCS(statistics: List<ContentStatistics>): List<TopicPageModel.Record> = map {
    // A record with no statistic of the same contentId, or one with a null viewCount, keeps its
    // own; if ids repeat, the first match wins.
    val item = statistics.find { s -> it.contentId == s.id }?.contentInteractVO
    it.copy(viewCount = item?.viewCount?.toString() ?: it.viewCount)
}

/** A media account's contents take their counts. */
@JvmName("mergeRecordsCS")
fun List<com.welmenia.media.news.model.MediaInfoPageModel.Record>.mergeCS(statistics: List<ContentStatistics>) = map {
    // Matched on the record's own id, not a contentId. Each count falls back on its own, so a
    // statistic lacking only likeCount still updates the view and comment counts.
    val item = statistics.find { s -> it.id == s.id }?.contentInteractVO
    it.copy(
        viewCount = item?.viewCount?.toString() ?: it.viewCount,
        likeCount = item?.likeCount ?: it.likeCount,
        commentCount = item?.commentCount ?: it.commentCount
    )
}
