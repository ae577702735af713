/*
 * Attaches content and group statistics to component models and paged lists as Kotlin flows.
 * combineStatistics chooses a statistics source by componentCode. It combines a flow built from
 * the model with a request flow through a component-specific combiner. The merge helpers copy each
 * list item and overlay the counters found for it by id. The page extensions share one pattern:
 * gather ids from a page, combine the page with DefaultApi.getContentStatistics, and emit the page
 * unchanged when there are no ids or the combined flow fails. Because combine waits for both
 * sources, a combined branch emits nothing until the request flow has emitted.
 */
package com.welmenia.media.news.utils

import com.welmenia.media.news.api.Api
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.utils.UserSaved
import com.welmenia.media.news.model.ListPagedModel
import com.welmenia.media.news.model.MediaInfoPageModel
import com.welmenia.media.news.model.RecommendModel
import com.welmenia.media.news.model.TopicPageModel
import com.welmenia.media.style.model.ContentStatistics
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.style.model.GroupStatistics
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapMerge

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.combine as flowCombine

/**
 * 合并内容统计数据和模块内容数据
 */
suspend fun ComponentStyleModel.combineStatistics(
    applyHandleStatus: Int?
): Flow<ComponentStyleModel> = when (componentCode) {
    "component_vote" -> mutableListOf<String>().apply {
        // Vote statistics are keyed by each data item's nodeComponentContentId and each bound news
        // item's jumpId. A null id is added as an empty string rather than dropped, so the list is
        // non-empty whenever either source list has an entry.
        propValue.dataList?.forEach {
            add(it.nodeComponentContentId ?: "")
        }
        propValue.bindNewsList?.forEach {
            add(it.jumpId ?: "")
        }
    }.let {
        // With at least one id, a flow running voteFlowBlock is combined with the statistics
        // request through voteCombiner. A failure in either source falls back to emitting the
        // unmodified model.
        if (it.isNotEmpty()) {
            flowCombine(
                flow {
                    voteFlowBlock(this@combineStatistics)
                }, DefaultApi.getContentStatistics(it), ::voteCombiner
            ).catch { emit(this@combineStatistics) }
        } else {
            flow { emit(this@combineStatistics) }
        }
    }
    "component_interaction_live",
    "component_finity_content",
    "component_finite_waterfall_flow",
    "component_video",
    "component_infinity_linkage_content",
    "component_infinite_waterfall_flow",
    "component_infinity_content",
    "component_finity_linkage_content" -> propValue.dataList?.mapNotNull { item ->
        item.jumpId
    }.let {
        // mapNotNull drops items without a jumpId, and the result is null when dataList is null,
        // hence isNullOrEmpty. For example, three items with one null jumpId request statistics
        // for two ids.
        if (!it.isNullOrEmpty()) {
            flowCombine(
                flow {
                    defaultFlowBlock(this@combineStatistics)
                }, DefaultApi.getContentStatistics(it), ::defaultCombiner
            ).catch { emit(this@combineStatistics) }
        } else {
            flow { emit(this@combineStatistics) }
        }
    }

    "component_social_contact" -> flowCombine(
        flow {
            // The social, recommend and consult branches have no catch, so an error from their
            // page requests reaches the collector instead of falling back to the model.
            socialContactFlowBlock(this@combineStatistics)
        }, Api.getSocialPageData(this@combineStatistics, 1).generateDataFlow(), ::socialContactCombiner
    )

    "component_finity_recommend" -> flowCombine(
        flow {
            // The recommend page already has its own content statistics merged by
            // combineRecommendContentStatistics before recommendCombiner receives it.
            recommendFlowBlock(this@combineStatistics)
        }, Api.getIntelligenceRecommendData(this@combineStatistics)
            .generateDataFlow().combineRecommendContentStatistics(), ::recommendCombiner
    )

    "component_consult_governance" -> flowCombine(
        flow {
            consultFlowBlock(this@combineStatistics)
        }, (
            Api.getApplyPageData(
                propValue.showMarquee,
                propValue.showPieChart,
                // styleType 为 "2" 时不传办理状态，否则未指定时默认为 1
                if (propValue.styleType == "2") {
                    null
                } else if (applyHandleStatus == null) {
                    1
                } else {
                    applyHandleStatus
                },
                1
            )
        ).generateDataFlow(), ::consultCombiner
    )

    "component_government_voice" -> propValue.dataList?.mapNotNull { item ->
        item.newsList?.mapNotNull { news -> news.jumpId }
    }?.flatten().let {
        // jumpIds from every newsList of every data item are flattened into one request. For
        // example, two items with 2 and 3 news ids give five ids.
        if (!it.isNullOrEmpty()) {
            flowCombine(flow {
                voiceFlowBlock(this@combineStatistics)
            }, DefaultApi.getContentStatistics(it), ::voiceCombiner).catch {
                emit(this@combineStatistics)
            }
        } else {
            flow { emit(this@combineStatistics) }
        }
    }

    "component_group" -> propValue.dataList?.mapNotNull { item ->
        item.groupId
    }.let {
        // Group statistics are requested only for a logged-in user. Otherwise, or when there are
        // no groupIds, the model is emitted as it is.
        if (!it.isNullOrEmpty() && UserSaved.isLogin()) {
            flowCombine(flow {
                groupFlowBlock(this@combineStatistics)
            }, DefaultApi.getGroupStatistics(it), ::groupCombiner).catch {
                emit(this@combineStatistics)
            }
        } else {
            flow { emit(this@combineStatistics) }
        }
    }

    else -> flow { emit(this@combineStatistics) }
}

/**
 * Copies each item and overlays the first statistics entry whose id equals its jumpId. Counters
 * keep their old value when there is no entry or no field, but isCollect and isLike become 0
 * unless the entry reports true. For example, viewCount 12 yields pageViewsCount "12".
 */
fun List<DataListModel>.mergeCS(statistics: List<ContentStatistics>): List<DataListModel> {
    return map {
        val item = statistics.find { item -> it.jumpId == item.id }?.contentInteractVO
        it.copy(
            pageViewsCount = item?.viewCount?.toString() ?: it.pageViewsCount,
            likesCount = item?.likeCount?.toString() ?: it.likesCount,
            commentsCount = item?.commentCount?.toString() ?: it.commentsCount,
            shareCount = item?.relayCount?.toString() ?: it.shareCount,
            isCollect = if (item?.isCollect == true) 1 else 0,
            collectCount = item?.collectCount?.toString() ?: it.collectCount,
            isLike = if (item?.isLike == true) 1 else 0
        )
    }
}

/**
 * Works like mergeCS but matches on nodeComponentContentId and takes likesCount from
 * relayLikeCount instead of likeCount.
 */
fun List<DataListModel>.mergeVote(statistics: List<ContentStatistics>): List<DataListModel> {
    return map {
        val item = statistics.find { item -> it.nodeComponentContentId == item.id }?.contentInteractVO
        it.copy(
            pageViewsCount = item?.viewCount?.toString() ?: it.pageViewsCount,
            likesCount = item?.relayLikeCount?.toString() ?: it.likesCount,
            commentsCount = item?.commentCount?.toString() ?: it.commentsCount,
            shareCount = item?.relayCount?.toString() ?: it.shareCount,
            isCollect = if (item?.isCollect == true) 1 else 0,
            collectCount = item?.collectCount?.toString() ?: it.collectCount,
            isLike = if (item?.isLike == true) 1 else 0
        )
    }
}

/**
 * Only groupIsFans is updated, matched by groupId. An item without a matching entry or isFans
 * value keeps its current flag.
 */
fun List<DataListModel>.mergeGS(statistics: List<GroupStatistics>): List<DataListModel> {
    return map {
        val item = statistics.find { item -> it.groupId == item.groupId }?.groupStatisticsVO
        it.copy(
            groupIsFans = item?.isFans ?: it.groupIsFans,
        )
    }
}

/**
 * flatMapMerge collects each page's inner flow concurrently, so pages whose statistics arrive at
 * different times can be emitted out of upstream order.
 */
fun Flow<ListPagedModel>.combinePageContentStatistics(): Flow<ListPagedModel> {
    return flatMapMerge { page ->
        page.dataList?.mapNotNull { it.jumpId }?.takeIf { it.isNotEmpty() }
            ?.let { flow { emit(page) }.combine(DefaultApi.getContentStatistics(it)) { model, data ->
                model.copy(dataList = model.dataList?.mergeCS(data))
            } }?.catch {
                // The catch wraps only the combined flow. With no jumpIds the let yields null, and
                // the elvis supplies a single-emission flow of the page.
                emit(page)
            } ?: flow { emit(page) }
    }
}

//群组
fun Flow<MediaInfoPageModel>.combineGroupListContentStatistics(): Flow<MediaInfoPageModel> {
    // Uses each record's id as the statistics key, while mergeCS matches records by their jumpId.
    return flatMapMerge { page ->
        page.recordList?.map { it.id }
            ?.takeIf { it.isNotEmpty() }
            ?.let { flow { emit(page) }.combine(DefaultApi.getContentStatistics(it))
        { model, data -> model.copy(recordList = model.recordList?.mergeCS(data)) } }?.catch {
            emit(page)
        } ?: flow { emit(page) }
    }
}

//添加统计信息
fun Flow<TopicPageModel>.combineSubjectContentStatistics(): Flow<TopicPageModel> {
    // Only records with a null type contribute contentIds. The list merged from all records is
    // stored in custom, and records itself is left unchanged.
    return flatMapMerge { page ->
        page.contentPageList?.records?.filter { it.type == null }?.map { it.contentId }
            ?.takeIf { it.isNotEmpty() }
            ?.let { flow { emit(page) }.combine(DefaultApi.getContentStatistics(it))
        { model, data ->
            model.copy(contentPageList = model.contentPageList?.copy(custom = model.contentPageList.records.mergeCS(data)))
        } }?.catch {
            emit(page)
        } ?: flow { emit(page) }
    }
}

/**
 * Applies the same id collection and fallback as combinePageContentStatistics to recommend pages.
 * The component_finity_recommend branch uses it.
 */
fun Flow<RecommendModel>.combineRecommendContentStatistics(): Flow<RecommendModel> {
    return flatMapMerge { page ->
        page.dataList?.mapNotNull { it.jumpId }?.takeIf { it.isNotEmpty() }
            ?.let { flow { emit(page) }.combine(DefaultApi.getContentStatistics(it)) { model, data ->
                model.copy(dataList = model.dataList?.mergeCS(data))
            } }?.catch {
                emit(page)
            } ?: flow { emit(page) }
    }
}
