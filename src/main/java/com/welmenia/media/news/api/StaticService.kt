/*
 * Maps tenant-scoped JSON files under the static base URL to Retrofit GET methods. Every path
 * starts with static/{tenant}, and Api fills the tenant from GlobalConfig.tenantDecode. Paged
 * files put the page number in the file name after an underscore rather than in a query parameter.
 * Retrofit URL-encodes Path values by default, so an id containing a slash stays in one segment.
 */
package com.welmenia.media.news.api

import com.welmenia.media.model.BaseModel
import com.welmenia.media.news.model.AtlasModel
import com.welmenia.media.news.model.ListPagedModel
import com.welmenia.media.news.model.MediaInfoModel
import com.welmenia.media.news.model.MediaInfoPageModel
import com.welmenia.media.news.model.NewsDetailModel
import com.welmenia.media.news.model.TopicPageModel
import com.welmenia.media.style.model.ComponentStyleModel
import kotlinx.coroutines.flow.Flow
import retrofit2.http.GET
import retrofit2.http.Path

interface StaticService {

    /**
     * getColumns below uses the identical template, so both fetch the same file for a given node
     * id.
     */
    @GET("static/{tenant}/list/{nodeId}.json")
    fun getStaticLayout(
        @Path("tenant") tenant: String,
        @Path("nodeId") nodeId: String
    ): Flow<BaseModel<List<ComponentStyleModel>>>

    @GET("static/{tenant}/list/{nodeId}.json")
    fun getColumns(
        @Path("tenant") tenant: String,
        @Path("nodeId") nodeId: String
    ): Flow<BaseModel<List<ComponentStyleModel>>>

    /**
     * For example, componentCode c, nodeId n, pagedComponentId p and page 2 give
     * static/{tenant}/list/c/n_p_2.json.
     */
    @GET("static/{tenant}/list/{componentCode}/{nodeId}_{pagedComponentId}_{page}.json")
    fun getStaticLayoutPaged(
        @Path("tenant") tenant: String,
        @Path("componentCode") componentCode: String,
        @Path("nodeId") nodeId: String,
        @Path("pagedComponentId") pagedComponentId: String,
        @Path("page") page: Int
    ): Flow<BaseModel<ListPagedModel>>

    @GET("static/{tenant}/detail/news/{newsId}.json")
    fun getDetailNewsUrl(
        @Path("tenant") tenant: String,
        @Path("newsId") newsId: String
    ): Flow<BaseModel<NewsDetailModel>>

    @GET("static/{tenant}/detail/subject/{subjectId}_{page}.json")
    fun getDetailSubjectUrl(
        @Path("tenant") tenant: String,
        @Path("subjectId") subjectId: String,
        @Path("page") page: Int
    ): Flow<BaseModel<TopicPageModel>>

    @GET("static/{tenant}/detail/images/{jumpId}.json")
    fun getDetailImageSet(
        @Path("tenant") tenant: String,
        @Path("jumpId") jumpId: String
    ): Flow<BaseModel<AtlasModel>>

    @GET("static/{tenant}/detail/groupclient/{groupId}.json")
    fun getDetailGroupUrl(
        @Path("tenant") tenant: String,
        @Path("groupId") groupId: String
    ): Flow<BaseModel<MediaInfoModel>>


    /**
     * Page 3 of group g resolves to static/{tenant}/detail/groupclient/g_3.json, next to the
     * g.json file read by getDetailGroupUrl.
     */
    @GET("static/{tenant}/detail/groupclient/{groupId}_{page}.json")
    fun getDetailGroupListUrl(
        @Path("tenant") tenant: String,
        @Path("groupId") groupId: String,
        @Path("page") page: Int
    ): Flow<BaseModel<MediaInfoPageModel>>


}
