/*
 * Builds request parameters for the news screens and returns the service flows from two backends:
 * per-tenant JSON files through StaticService under GlobalConfig.baseStaticUrl, and live endpoints
 * through NewsService under GlobalConfig.baseUrl. Every method asks Spider.create for a service
 * when it runs, so the base URLs, the tenant and the UserSaved fields are read at call time. Paged
 * dynamic requests are assembled with PagedCreator: current sets the page and model sets the
 * filter object. Most methods hand back the raw BaseModel flow, while getStaticComponents and
 * sendLiveComment unwrap it for the caller.
 */
package com.welmenia.media.news.api

import com.blankj.utilcode.util.DeviceUtils
import com.kjsc.collection.kjscUtil.UniqueUtils
import com.welmenia.media.extensions.applicationContext
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.model.BaseModel
import com.welmenia.media.network.Spider
import com.welmenia.media.network.body.toJsonBody
import com.welmenia.media.news.model.ApplyPageModel
import com.welmenia.media.news.model.AtlasModel
import com.welmenia.media.news.model.ListPagedModel
import com.welmenia.media.news.model.NewsDetailModel
import com.welmenia.media.news.model.RecommendModel
import com.welmenia.media.news.model.TopicPageModel
import com.welmenia.media.style.base.filterNotNullWithBaseList
import com.welmenia.media.style.base.generateDataOrNullFlow
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.model.ComponentPaged
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.LabelModel
import com.welmenia.media.utils.PagedCreator
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Keeps no state of its own, so no method depends on an earlier call. getStaticComponents maps a
 * null result from generateDataOrNullFlow to an empty list. getColumns reads the same static list
 * file, using jumpId as the node id, but keeps the BaseModel wrapper.
 */
object Api {
    //栏目链接跳转主页
    fun getColumns(jumpId: String): Flow<BaseModel<List<ComponentStyleModel>>> =
        getStaticService().getColumns(GlobalConfig.tenantDecode, jumpId)
    //主页静态数据
    fun getStaticComponents(nodeId: String): Flow<List<ComponentStyleModel>> =
        getStaticService().getStaticLayout(GlobalConfig.tenantDecode, nodeId)
            .filterNotNullWithBaseList()
            .generateDataOrNullFlow().map { it ?: emptyList() }
    //静态分页数据
    fun getStaticLayoutPaged(
        componentCode: String, nodeId: String, pagedComponentId: String, page: Int
    ): Flow<BaseModel<ListPagedModel>> {
        // The page number is part of the file name. Page 2 of a component resolves to
        // static/{tenant}/list/{componentCode}/{nodeId}_{pagedComponentId}_2.json.
        return getStaticService().getStaticLayoutPaged(
            GlobalConfig.tenantDecode, componentCode, nodeId, pagedComponentId, page
        )
    }
    //静态详情库：专题
    fun getDetailSubjectUrl(subjectId: String, page: Int): Flow<BaseModel<TopicPageModel>> {
        // Subject pages are separate files as well, named subjectId_page.
        return getStaticService().getDetailSubjectUrl(GlobalConfig.tenantDecode, subjectId, page)
    }
    //静态详情库：新闻
    fun getDetailNewsUrl(jumpId: String): Flow<BaseModel<NewsDetailModel>> {
        // jumpId is used directly as the news id in the file path.
        return getStaticService().getDetailNewsUrl(GlobalConfig.tenantDecode, jumpId)
    }
    //静态详情库：图集
    fun getDetailImageSet(jumpId: String): Flow<BaseModel<AtlasModel>> {
        return getStaticService().getDetailImageSet(GlobalConfig.tenantDecode, jumpId)
    }
    //获取社情民意页面数据
    fun getSocialPageData(component: ComponentStyleModel, page: Int): Flow<BaseModel<ListPagedModel>> {
        // content and labelId go as empty strings, and a null labelList goes as an empty list, so
        // every key is always present in the body. isTopic is copied from the component's
        // propValue.
        val map = PagedCreator().apply {
            current(page)
            model(mapOf(
                "content" to "",
                "type" to 3,
                "isSelf" to 0,
                "labelId" to "",
                "noComment" to true,
                "isTopic" to component.propValue.isTopic,
                "labelList" to (component.propValue.labelList ?: emptyList<LabelModel>())
            ))
        }
        return getService().getSocialPageData(map)
    }
    //获取首页数据（动态）
    fun getDynamicLayout(nodeId: String): Flow<BaseModel<List<ComponentStyleModel>>> =
        getService().getNewsListFirst(toJsonBody(mapOf("nodeId" to nodeId)))
    //动态分页数据
    fun getDynamicLayoutPaged(
        component: ComponentStyleModel, page: Int
    ): Flow<BaseModel<ListPagedModel>> = getService().getNewsListPaged(PagedCreator().apply {
        // ComponentPaged carries the component's code, node component id, node id, sort number,
        // style list and start value, alongside the page number set by current.
        current(page)
        model(ComponentPaged(
            component.componentCode, component.nodeComponentId, component.nodeId,
            component.sortNum, component.propValue.styleList, component.propValue.start
        ))
    })
    //获取民政业务页面数据
    fun getApplyPageData(
        showMarquee: Boolean = false, showPieChart: Boolean = false,
        handleStatus: Int?, currentPage: Int
    ): Flow<BaseModel<ApplyPageModel>> {
        // Page 1 or below is the first load and sends isList 0, while later pages send isList 1.
        // The marquee and pie chart flags are 1 only on that first load and only when requested.
        // For example, showMarquee true with currentPage 3 sends showMarquee 0 and isList 1.
        val isList = if (currentPage > 1) 1 else 0
        return getService().getApplyPageData(PagedCreator().apply {
            current(currentPage)
            model(hashMapOf<String, Int>().apply {
                put("showMarquee", if (showMarquee && isList == 0) 1 else 0)
                put("showPieChart", if (showPieChart && isList == 0) 1 else 0)
                put("isList", isList)
                // A null handleStatus leaves the key out of the model entirely instead of sending
                // null.
                handleStatus?.let { put("handleStatus", it) }
            })
        })
    }
    //新闻智能推荐
    fun getIntelligenceRecommendData(
        component: ComponentStyleModel
    ): Flow<BaseModel<RecommendModel>> {
        // recommendTypes are joined with commas, so two types give "a,b", and a null list becomes
        // an empty string. A null limits stays null. tid is the id UniqueUtils derives from the
        // application context.
        val map = mapOf(
            "contentTypes" to (component.propValue.recommendTypes
                ?.joinToString(",") ?: ""),
            "limits" to (component.propValue.limits?.toInt()),
            "styleList" to component.propValue.styleList,
            "tid" to UniqueUtils.getUniqueID(applicationContext())
        )
        return getService().getIntelligenceRecommendData(map)
    }
    //发送直播评论
    fun sendLiveComment(content: String, liveId: String, liveName: String): Flow<String> {
        // The user id, avatar and nick name are read from UserSaved at call time, and guid is the
        // device id from DeviceUtils.
        val map = mapOf(
            "content" to content,
            "liveId" to liveId,
            "liveName" to liveName,
            "userId" to UserSaved.userId,
            "userHeadUrl" to UserSaved.avatar,
            "guid" to DeviceUtils.getUniqueDeviceId(),
            "userName" to UserSaved.nickName
        )
        // generateDataFlow turns the BaseModel<String> response into the plain Flow<String>
        // returned here.
        return getService().liveSendComment(map).generateDataFlow()
    }
    /**
     * The JVM name avoids a clash, because a property named service would otherwise compile to a
     * getter getService() with the same signature as the function below. Each read builds the
     * service anew through getService().
     */
    @get:JvmName("newsService")
    val service: NewsService get() = getService()

    /**
     * Called for every request, with the base URL read from GlobalConfig each time.
     */
    fun getService(): NewsService {
        return Spider.create(GlobalConfig.baseUrl, NewsService::class.java)
    }
    /**
     * Private, so static files are reached only through the methods above, and all of them pass
     * GlobalConfig.tenantDecode as the tenant.
     */
    private fun getStaticService(): StaticService {
        return Spider.create(GlobalConfig.baseStaticUrl, StaticService::class.java)
    }
}
