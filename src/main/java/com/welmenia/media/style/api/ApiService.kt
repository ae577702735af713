/*
 * Retrofit declaration of the app's HTTP endpoints for upgrades, interactions, comments,
 * collection, follow relations, login, tenants and points. Calls return Flow, RxJava Observable or
 * a coroutine Deferred, so the Retrofit instance must have call adapters for each type. Responses
 * are wrapped in BaseModel. Several endpoints appear more than once, differing only in return type
 * or headers.
 */
package com.welmenia.media.style.api

import com.welmenia.media.model.BaseModel
import com.welmenia.media.model.UserInfo
import com.welmenia.media.model.UserStatusInfo
import com.welmenia.media.style.model.AuthCodeModel
import com.welmenia.media.style.model.ColumnPopupModel
import com.welmenia.media.style.model.CommentList
import com.welmenia.media.style.model.CommentParamModel
import com.welmenia.media.style.model.ContentStatistics
import com.welmenia.media.style.model.GroupStatistics
import com.welmenia.media.style.model.InteractiveModel
import com.welmenia.media.style.model.LikeStatusModel
import com.welmenia.media.style.model.ProtocolModel
import com.welmenia.media.style.model.ReadCountModel
import com.welmenia.media.style.model.ReplyInfoCommentPage
import com.welmenia.media.style.model.TenantModel
import com.welmenia.media.style.model.UpgradeModel
import io.reactivex.Observable
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Url
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Makes generic parameters such as Map<String, Any> compile to Java signatures without wildcards,
 * so Retrofit can read the parameter types at runtime.
 */
@JvmSuppressWildcards
interface ApiService {

    /**
     * Each map entry becomes one query parameter.
     */
    @GET("api/layout/client/appUpgradeClient/getAppUpgradeInfo")
    fun getAppUpgradeInfo(@QueryMap parameterMap: Map<String, String>):
            Flow<BaseModel<UpgradeModel>>


    @GET("api/interact/client/protocol/getByType")
    fun getProtocol(@QueryMap params: Map<String, String>): Observable<BaseModel<ProtocolModel>>

    @GET("api/content/client/advertisement/getPopupByNodeId")
    fun getPopupByNodeId(@QueryMap params: Map<String, String>): Flow<BaseModel<ColumnPopupModel>>

    @POST("api/interact/client/interaction/interactiveStatistics")
    fun getInteractionStatus(
        @Body body: Map<String, Any>
    ): Flow<BaseModel<InteractiveModel>>

    /**
     * Same endpoint as getInteractionStatus, returned as a Deferred for callers that await a
     * coroutine result instead of collecting a flow.
     */
    @POST("api/interact/client/interaction/interactiveStatistics")
    fun getInteractionStatusAsync(
        @Body bodyMap: Map<String, Any>
    ): Deferred<BaseModel<InteractiveModel>>

    /**
     * In Retrofit, a path with a leading slash resolves from the host root and ignores any path
     * segment in the base URL. Paths without the slash are appended to it, so the two styles here
     * can reach different URLs.
     */
    @POST("/api/interact/client/interaction/interactiveStatisticsList")
    fun getContentStatistics(
        @Body body: List<String>
    ): Flow<BaseModel<List<ContentStatistics>>>

    /**
     * The list body is serialised as a JSON array of ids.
     */
    @POST("/api/content/client/groupClient/getGroupInteractData")
    fun getGroupStatistics(
        @Body body: List<String>
    ): Flow<BaseModel<List<GroupStatistics>>>

    /**
     * Returns LikeStatusModel, like the two like-status endpoints below.
     */
    @POST("api/interact/client/interaction/vote")
    fun updateVoteStatus(
        @Body body: Map<String, Any>
    ): Flow<BaseModel<LikeStatusModel>>

    @POST("api/interact/client/interaction/likeStatusUpdate")
    fun updateLikeStatus(
        @Body body: Map<String, Any>
    ): Flow<BaseModel<LikeStatusModel>>

    /**
     * Uses a separate endpoint from updateLikeStatus with the same body and response shape.
     */
    @POST("api/interact/client/interaction/newsLikeStatusUpdate")
    fun repeatLikeStatus(
        @Body body: Map<String, Any>
    ): Flow<BaseModel<LikeStatusModel>>

    /**
     * Observable variant of the same endpoint used by updateCollectStatusByFlow.
     */
    @POST("api/interact/client/interaction/updateCollectStatus")
    fun updateCollectStatus(
        @Body body: Map<String, Any>
    ): Observable<BaseModel<String>>


    /** Collects at [url] (DefaultApi.COLLECT or COLLECT_COLUMN). */
    @POST
    fun collect(@Url url: String, @Body body: Map<String, String>): Observable<BaseModel<String>>

    /** Cancels the collect at the same [url]. */
    @HTTP(method = "DELETE", hasBody = true)
    fun cancelCollect(@Url url: String, @Body body: Map<String, String>): Observable<BaseModel<String>>

    /**
     * Flow variant for coroutine callers; the request is identical to updateCollectStatus.
     */
    @POST("api/interact/client/interaction/updateCollectStatus")
    fun updateCollectStatusByFlow(@Body body: Map<String, Any>): Flow<BaseModel<String>>


    /**
     * Sends a typed model rather than a map, so the converter decides the JSON field names.
     */
    @POST("api/interact/client/comment/addCommentOrReply")
    fun addCommentOrReply(
        @Body body: CommentParamModel
    ): Observable<BaseModel<String>>

    @POST("api/interact/client/comment/getInfoCommentList")
    fun getCommentList(
        @Body body: Map<String, Any>
    ): Flow<BaseModel<ReplyInfoCommentPage>>

    @POST("api/interact/client/interaction/delComment")
    fun deleteComment(
        @Body body: Map<String, Any>
    ): Flow<BaseModel<String>>

    @POST("api/interact/client/interaction/incrShareNum")
    fun addShareCount(
        @Body body: Map<String, Any>
    ): Flow<BaseModel<ReadCountModel>>

    /**
     * Returns a ReadCountModel, which also types the share-count endpoint's reply.
     */
    @POST("api/interact/client/interaction/incrViewNum")
    fun addReadCountFlow(
        @Body body: Map<String, Any>
    ): Flow<BaseModel<ReadCountModel>>

    /**
     * Reports success as a Boolean payload rather than a String.
     */
    @POST("api/interact/client/history/save")
    fun saveViewHistory(
        @Body body: Map<String, Any>
    ): Observable<BaseModel<Boolean>>

    /*关注和取关*/
    @POST("api/interact/client/userRelation/save")
    fun userRelationSave(
        @Body body: Map<String, Any>
    ): Observable<BaseModel<String>>

    /**
     * Same path as userRelationSave, but the signature values are sent as sign and systemCode
     * request headers. Callers must compute them; this interface does not.
     */
    @POST("api/interact/client/userRelation/save")
    fun userRelationSaveBySign(
        @Body body: Map<String, Any>,
        @Header("sign") sign: String,
        @Header("systemCode") systemCode: String
    ): Flow<BaseModel<String>>

    /** userRelationSaveBySign for Rx callers. */
    @POST("api/interact/client/userRelation/save")
    fun userRelationSaveBySignRx(
        @Body body: Map<String, Any>,
        @Header("sign") sign: String,
        @Header("systemCode") systemCode: String
    ): Observable<BaseModel<String>>

    /**
     * Removal uses its own path, while userRelationSave serves both follow and unfollow.
     */
    @POST("api/interact/client/userRelation/removeOne")
    fun userRelationRemove(
        @Body body: Map<String, Any>
    ): Observable<BaseModel<String>>


    /**
     * Takes a prebuilt RequestBody, so the caller controls the content type and encoding.
     */
    @POST("/api/oauth/client/anno/thirdPartyLogin")
    fun thirdPartyLogin(@Body body: RequestBody): Flow<BaseModel<UserInfo>>

    /**
     * Also takes a RequestBody and returns the same UserInfo wrapper as thirdPartyLogin.
     */
    @POST("/api/oauth/client/anno/phoneOneKeyLogin")
    fun oneKeyLogin(@Body body: RequestBody): Flow<BaseModel<UserInfo>>

    /**
     * Map body converted to JSON; the result arrives as an AuthCodeModel.
     */
    @POST("/api/oauth/client/anno/authcode")
    fun authCode(
        @Body body: Map<String, Any>
    ): Flow<BaseModel<AuthCodeModel>>


    /**
     * 刷新token
     */
    @POST("/api/oauth/client/anno/refreshToken")
    fun refreshToken(
        @Body body: Map<String, String>
    ): Flow<BaseModel<UserInfo>>

    /**
     * 获取新租户token
     */
    @POST("/api/oauth/client/anno/getNewTenantToken")
    fun getNewTenantToken(
        @Body body: Map<String, String>
    ): Flow<BaseModel<UserInfo>>

    /**
     * 获取用户信息
     */
    @GET("/api/oauth/client/user/getUserDetail")
    fun getUserStatusInfo(): Flow<BaseModel<UserStatusInfo>>

    /**
     * 获取租户树结构
     */
    @GET("/api/tenant/tenant/getTenantByAreaCode")
    fun getTenantByAreaCode(@QueryMap params: Map<String, String>): Flow<BaseModel<List<TenantModel>>>

    /*添加积分*/
    @POST("api/mall/client/integralRecord/addIntegralRecord")
    fun addIntegralRecord(
        @Body body: Map<String, Any>
    ): Observable<BaseModel<String>>

    /*获取用户已获取的积分*/
    @GET("api/mall/client/integralRecord/getMyIntegral")
    fun getMyIntegral(): Flow<BaseModel<String>>

    /**
     * 绑定用户
     */
    @POST("/api/oauth/client/user/bindThirdPartyInfo")
    fun bindThirdPartyInfo(@Body map: Map<String, Any>): Flow<BaseModel<String>>

    /**
     * 登录解绑用户
     */
    @POST("/api/oauth/client/user/unBindThirdPartyInfo")
    fun unBindThirdPartyInfo(@Body map: Map<String, Any>): Flow<BaseModel<String>>
}
