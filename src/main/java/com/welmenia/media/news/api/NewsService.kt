/*
 * Declares the dynamic endpoints as Retrofit methods, resolved against the base URL the service is
 * created with, which Api sets to GlobalConfig.baseUrl. Each method returns a Flow of BaseModel,
 * which Retrofit can only produce through a call adapter installed on its instance. Bodies arrive
 * either as a ready RequestBody or as a Map that the converter serializes. The Map value types
 * carry @JvmSuppressWildcards because Kotlin would otherwise emit Map<String, ? extends Object>,
 * and Retrofit rejects wildcard parameter types. GET methods take a QueryMap or a Query instead of
 * a body.
 */
package com.welmenia.media.news.api

import com.welmenia.media.model.BaseModel
import com.welmenia.media.news.model.ApplyPageModel
import com.welmenia.media.news.model.AtlasModel
import com.welmenia.media.news.model.AudienceModel
import com.welmenia.media.news.model.CaptchaLiveRoomModel
import com.welmenia.media.news.model.ChatRoomModel
import com.welmenia.media.news.model.HeadLineDetailModel
import com.welmenia.media.news.model.InLiveDataModel
import com.welmenia.media.news.model.ListPagedModel
import com.welmenia.media.news.model.LiveDetailModel
import com.welmenia.media.news.model.LookBackModel
import com.welmenia.media.news.model.MediaChildModel
import com.welmenia.media.news.model.MediaInfoModel
import com.welmenia.media.news.model.MediaInfoPageModel
import com.welmenia.media.news.model.MediaMainInfoModel
import com.welmenia.media.news.model.MediaParentModel
import com.welmenia.media.news.model.MoreLiveModel
import com.welmenia.media.news.model.NewsDetailModel
import com.welmenia.media.news.model.NewsRelatedModel
import com.welmenia.media.news.model.NewspaperModel
import com.welmenia.media.news.model.RecommendModel
import com.welmenia.media.news.model.SearchModel
import com.welmenia.media.news.model.TopicPageModel
import com.welmenia.media.style.model.ComponentStyleModel
import kotlinx.coroutines.flow.Flow
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface NewsService {


    /**
     * Takes a prebuilt JSON body, and Api.getDynamicLayout sends only nodeId in it. getColumns
     * posts to this same path.
     */
    @POST("api/layout/client/nodeClient/node")
    fun getNewsListFirst(@Body body: RequestBody): Flow<BaseModel<List<ComponentStyleModel>>>


    /**
     * Receives the PagedCreator map built by Api.getDynamicLayoutPaged, which holds the page and a
     * ComponentPaged model.
     */
    @POST("api/layout/client/nodeClient/getPageRelatedWithCache")
    fun getNewsListPaged(@Body model: Map<String, @JvmSuppressWildcards Any?>): Flow<BaseModel<ListPagedModel>>


    /**
     * Each QueryMap entry becomes one query parameter. Retrofit rejects null keys or values here,
     * so every entry must be set.
     */
    @GET("api/content/client/newsClient/getNewsDetailContent")
    fun getNewsDetailContent(@QueryMap map: Map<String, String>): Flow<BaseModel<String>>


    @GET("api/content/client/newsClient/queryNewsRelatedById")
    fun queryNewsRelatedById(@QueryMap map: Map<String, String>): Flow<BaseModel<List<NewsRelatedModel>>>


    /**
     * Returns the same NewsDetailModel that StaticService.getDetailNewsUrl reads from a static
     * file, here fetched by POST.
     */
    @POST("api/content/client/newsClient/getNewsDetail")
    fun getNewsDetail(@Body body: RequestBody): Flow<BaseModel<NewsDetailModel>>

    @POST("api/content/client/liveClient/listLive")
    fun moreRelatedLives(@Body map: Map<String, @JvmSuppressWildcards Any?>): Flow<BaseModel<MoreLiveModel>>

    @POST("api/content/client/liveClient/getLiveDetail")
    fun liveDetailInfo(@Body map: Map<String, @JvmSuppressWildcards Any?>): Flow<BaseModel<LiveDetailModel>>

    @POST("api/content/client/liveClient/graphics")
    fun getAnchorMessage(@Body body: RequestBody): Flow<BaseModel<List<InLiveDataModel>>>

    @POST("api/content/client/liveClient/getLivePassword")
    fun getCaptchaLiveRoom(
        @Body map: Map<String, @JvmSuppressWildcards Any?>
    ): Flow<BaseModel<CaptchaLiveRoomModel>>

    /**
     * Api.sendLiveComment fills this map with the comment, the live id and name, the UserSaved
     * fields and a device guid.
     */
    @POST("api/interact/client/chat/addLiveChatRecord")
    fun liveSendComment(@Body map: Map<String, @JvmSuppressWildcards Any?>): Flow<BaseModel<String>>

    @POST("api/interact/client/chat/getLiveChatRecord")
    fun getLiveChatRecord(@Body map: Map<String, @JvmSuppressWildcards Any?>): Flow<BaseModel<List<ChatRoomModel>>>


    /**
     * The leading slash makes this path resolve from the host root and drop any path segment of
     * the base URL; getIntelligenceRecommendData does the same. liveId is sent as the contentId
     * query parameter.
     */
    @GET("/api/interact/client/user/view/viewerShow")
    fun getLiveAudience(@Query("contentId") liveId: String): Flow<BaseModel<List<AudienceModel>>>

    @POST("api/content/client/liveProgramme/getLiveProgrammeList")
    fun getLiveProgrammeList(@Body body: RequestBody): Flow<BaseModel<ArrayList<LookBackModel>>>

    /**
     * Takes no parameters, and the result is a plain list of strings.
     */
    @GET("api/content/client/search/history/query")
    fun searchHot(): Flow<BaseModel<List<String>>>

    @POST("api/content/client/search/hotWord/query")
    fun searchRecommendWord(@Body map: Map<String, @JvmSuppressWildcards Any?>): Flow<BaseModel<List<String>>>

    @POST("api/content/client/search/all/query")
    fun getSearchAll(@Body map: Map<String, @JvmSuppressWildcards Any?>): Flow<BaseModel<SearchModel>>

    @POST("api/content/client/search/page")
    fun getSearchByType(@Body map: Map<String, @JvmSuppressWildcards Any?>): Flow<BaseModel<SearchModel>>

    @POST("api/layout/client/nodeClient/getZhengShenPageDataMore")
    fun getZhengShenPageDataMore(@Body map: Map<String, @JvmSuppressWildcards Any?>): Flow<BaseModel<ListPagedModel>>

    /**
     * Deprecated only warns Kotlin callers and leaves the endpoint callable. getMediaMainInfo
     * below takes the same QueryMap shape.
     */
    @Deprecated("老版本的融媒号首页")
    @GET("api/content/client/groupClient/info")
    fun getMediaDetailInfo(@QueryMap map: Map<String, String>): Flow<BaseModel<MediaInfoModel>>

    @GET("api/content/client/groupClient/newInfo")
    fun getMediaMainInfo(@QueryMap map: Map<String, String>): Flow<BaseModel<MediaMainInfoModel>>

    /**
     * Returns the same MediaInfoPageModel as getGroupList, which also takes a Map body.
     */
    @Deprecated("老版本的融媒号列表")
    @POST("api/content/client/groupClient/getGroupContentPage")
    fun getGroupContentPage(@Body map: Map<String, @JvmSuppressWildcards Any?>): Flow<BaseModel<MediaInfoPageModel>>


    //新版本的融媒号列表
    @POST("api/content/client/groupClient/newGetGroupContentPage")
    fun getGroupList(@Body map: Map<String, @JvmSuppressWildcards Any?>): Flow<BaseModel<MediaInfoPageModel>>

    /**
     * Takes a prebuilt RequestBody, unlike the Map bodies of the other group endpoints.
     * getMediaListParent below takes no arguments.
     */
    @POST("api/content/client/questionClient/listGroup")
    fun getMediaListChildWithType(@Body body: RequestBody): Flow<BaseModel<List<MediaChildModel>>>

    @GET("api/content/client/questionClient/listGroupType")
    fun getMediaListParent(): Flow<BaseModel<List<MediaParentModel>>>


    @POST("api/content/client/subject/subjectAndPageById")
    fun getTopicPageList(@Body map: Map<String, @JvmSuppressWildcards Any?>): Flow<BaseModel<TopicPageModel>>


    /**
     * Returns the AtlasModel that is also available as a static file through
     * StaticService.getDetailImageSet.
     */
    @POST("api/content/client/newsClient/image/info")
    fun getImageSetDetail(@Body body: RequestBody): Flow<BaseModel<AtlasModel>>


    @GET("api/content/client/readingClient/getCurrentReading")
    fun getNewspaper(): Flow<BaseModel<NewspaperModel>>


    @POST("api/content/client/mictopClient/findMictopDetail")
    fun findMictopDetail(@Body body: RequestBody): Flow<BaseModel<HeadLineDetailModel>>

    @POST("api/content/client/interaction/appointLive")
    fun liveAppointment(@Body body: RequestBody): Flow<BaseModel<String>>

    /**
     * 您的社情民意页面需要的数据
     */
    @POST("api/content/client/questionClient/pageSocial")
    fun getSocialPageData(@Body map: Map<String, @JvmSuppressWildcards Any?>): Flow<BaseModel<ListPagedModel>>


    /**
     * 民政业务的数据
     */
    @POST("api/content/client/questionClient/governance")
    fun getApplyPageData(
        @Body map: Map<String, @JvmSuppressWildcards Any?>
    ): Flow<BaseModel<ApplyPageModel>>


    /**
     * 智能推荐的数据
     */

    @POST("/api/layout/client/nodeClient/getIntelligenceRecommendContent")
    fun getIntelligenceRecommendData(@Body map: Map<String, @JvmSuppressWildcards Any?>): Flow<BaseModel<RecommendModel>>


    /**
     * 获取快捷服务更多页面的信息
     */
    @POST("api/layout/client/nodeClient/getKingKongSiteMore")
    fun getKingKongSiteMore(@Body map: RequestBody): Flow<BaseModel<ListPagedModel>>

    /**
     * Shares MediaInfoPageModel with getGroupList and getGroupContentPage, so one list model
     * serves all three.
     */
    @POST("api/content/client/groupClient/getFansGroupContentPage")
    fun getFansGroupContentPage(@Body map: Map<String, @JvmSuppressWildcards Any?>): Flow<BaseModel<MediaInfoPageModel>>


    /**
     * Uses the same path, body type and result as getNewsListFirst under another name.
     * Api.getColumns reads the static file instead of calling this.
     */
    @POST("api/layout/client/nodeClient/node")
    fun getColumns(@Body map: RequestBody): Flow<BaseModel<List<ComponentStyleModel>>>
}
