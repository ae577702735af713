package com.welmenia.media.news.utils

import com.welmenia.media.news.model.ListPagedModel
import com.welmenia.media.news.model.MediaInfoPageModel
import com.welmenia.media.news.model.RecommendModel
import com.welmenia.media.news.model.TopicPageModel
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.ContentStatistics
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.style.model.GroupStatistics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn

fun List<DataListModel>.mergeCS(statistics: List<ContentStatistics>): List<DataListModel> {
    return map {
        // An item with no matching statistics keeps its own counts. Its isCollect and isLiked are
        // still reset to 0, because a null item is not true.
        val item = statistics.find { item -> it.jumpId == item.id }?.contentInteractVO
        it.copy(
            pageViewsCount = item?.viewCount?.toString() ?: it.pageViewsCount,
            likesCount = item?.likeCount?.toString() ?: it.likesCount,
            commentsCount = item?.commentCount?.toString() ?: it.commentsCount,
            shareCount = item?.relayCount?.toString() ?: it.shareCount,
            isCollect = if (item?.isCollect == true) 1 else 0,
            collectCount = item?.collectCount?.toString() ?: it.collectCount,
            isLiked = if (item?.isLike == true) 1 else 0
        )
    }
}

fun List<DataListModel>.mergeVote(statistics: List<ContentStatistics>): List<DataListModel> {
    return map {
        // Vote items are matched on nodeComponentContentId instead of jumpId. Their likesCount is
        // taken from relayLikeCount, not likeCount.
        val item = statistics.find { item -> it.nodeComponentContentId == item.id }?.contentInteractVO
        it.copy(
            pageViewsCount = item?.viewCount?.toString() ?: it.pageViewsCount,
            likesCount = item?.relayLikeCount?.toString() ?: it.likesCount,
            commentsCount = item?.commentCount?.toString() ?: it.commentsCount,
            shareCount = item?.relayCount?.toString() ?: it.shareCount,
            isCollect = if (item?.isCollect == true) 1 else 0,
            collectCount = item?.collectCount?.toString() ?: it.collectCount,
            isLiked = if (item?.isLike == true) 1 else 0
        )
    }
}

fun List<DataListModel>.mergeGS(statistics: List<GroupStatistics>): List<DataListModel> {
    return map {
        // An item with no matching group keeps its groupIsFans value.
        val item = statistics.find { item -> it.groupId == item.groupId }?.groupStatisticsVO
        it.copy(
            groupIsFans = item?.isFans ?: it.groupIsFans,
        )
    }
}

/**
 * Each page is sent to the statistics request with the non-null jumpIds of its items. When there
 * are none, the request is skipped and the page passes through unchanged.
 */
fun Flow<ListPagedModel>.combinePageContentStatistics(): Flow<ListPagedModel> {
    return flatMapMerge { page ->
        page.dataList?.mapNotNull { it.jumpId }?.takeIf { it.isNotEmpty() }
            ?.let { flow { emit(page) }.combine(DefaultApi.getContentStatistics(it)) { model, data ->
                model.copy(dataList = model.dataList?.mergeCS(data))
            } }?.catch {
                // If the statistics request fails, the page is still emitted, just without the
                // counts merged in, so a failed request never empties the list.
                emit(page)
            } ?: flow { emit(page) }
    }
}

// Runs each matching component through applyHandleStatus and emits the collected result on IO
fun Flow<List<ComponentStyleModel>>.combineStatistics(
    applyHandleStatus: Int?
): Flow<List<ComponentStyleModel>> {
    // flatMapConcat handles one model list at a time. The inner collect finishes before the list
    // is emitted, so each emission is complete.
    return flatMapConcat { models ->
        val list = arrayListOf<ComponentStyleModel>()
        // Only components with a non-empty dataList and a CNT, CLS, VTE or MGS renderer are kept.
        // All other components are left out of the result.
        models.asFlow().filter {
            it.dataList?.isNotEmpty() == true && it.rendererKeyword in setOf(
                CNT,
                CLS,
                VTE,
                MGS
            )
        }.flatMapConcat {
            flowOf(it).applyHandleStatus(applyHandleStatus)
        }.collect {
            list.add(it)
        }
        flow { emit(list) }
    }.flowOn(Dispatchers.IO)
}

//群组
fun Flow<MediaInfoPageModel>.combineGroupListContentStatistics(): Flow<MediaInfoPageModel> {
    // recordList ids are used without a null filter, unlike the jumpId lists above.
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
    // Only records whose type is null are counted. The merged list is written to custom, and
    // records stays unmerged.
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
 * This follows the same steps as combinePageContentStatistics, but for RecommendModel.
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
