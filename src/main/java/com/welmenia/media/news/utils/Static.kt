package com.welmenia.media.news.utils

import com.welmenia.media.news.api.Api
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.utils.UserSaved

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowCombine

/**
 * 合并内容统计数据和模块内容数据
 */
suspend fun ComponentStyleModel.combineStatistics(
    applyHandleStatus: Int?
): Flow<ComponentStyleModel> = when (componentCode) {
    "component_vote" -> mutableListOf<String>().apply {
        propValue.dataList?.forEach {
            add(it.nodeComponentContentId ?: "")
        }
        propValue.bindNewsList?.forEach {
            add(it.jumpId ?: "")
        }
    }.let {
        // Vote ids keep empty-string placeholders for null ids, so this list is empty only when
        // both dataList and bindNewsList are null or empty; a single blank id still triggers the
        // statistics request.
        if (it.isNotEmpty()) {
            // If either the component flow or the statistics request fails, catch emits the
            // unmodified model, so a statistics error never hides the vote component.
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
        // Null dataList and a list where every jumpId is null both skip the request and emit the
        // model as is.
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
            // Unlike the statistics branches, this combine has no catch, so a failure from the
            // social page request reaches the collector.
            socialContactFlowBlock(this@combineStatistics)
        }, generateDataFlow(Api.getSocialPageData(this@combineStatistics, 1)), ::socialContactCombiner
    )

    "component_finity_recommend" -> flowCombine(
        flow {
            recommendFlowBlock(this@combineStatistics)
        }, generateDataFlow(
            Api.getIntelligenceRecommendData(this@combineStatistics)
        ).combineRecommendContentStatistics(), ::recommendCombiner
    )

    "component_consult_governance" -> flowCombine(
        flow {
            consultFlowBlock(this@combineStatistics)
        }, generateDataFlow(
            Api.getApplyPageData(
                propValue.showMarquee,
                propValue.showPieChart,
                // styleType 为 "2" 时不传办理状态，否则未指定时默认为 1
                if (propValue.styleType == "2") {
                    // With styleType "2" the handle status is always null, even when the caller
                    // passed one.
                    null
                } else if (applyHandleStatus == null) {
                    // A null caller status falls back to 1; any given value, including 0, passes
                    // through unchanged.
                    1
                } else {
                    applyHandleStatus
                },
                1
            )
        ), ::consultCombiner
    )

    "component_government_voice" -> propValue.dataList?.mapNotNull { item ->
        item.newsList?.mapNotNull { news -> news.jumpId }
    }?.flatten().let {
        // Ids come from every item's newsList flattened into one list; items whose newsList is
        // null contribute nothing.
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
        // Group statistics are fetched only for a logged-in user; otherwise the model is emitted
        // without them.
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
