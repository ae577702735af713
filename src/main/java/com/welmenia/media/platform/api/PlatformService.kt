/*
 * Declares the Retrofit endpoints of the platform module for requests, tips and community posts:
 * listing, detail, rating, audit records, comments, publishing, topic labels and the bodies a
 * request may go to. Each call returns a Flow of the backend's BaseModel wrapper.
 * JvmSuppressWildcards lets Retrofit see plain Map value types, and null values are allowed only
 * in the bodies typed Any?.
 */
package com.welmenia.media.platform.api

import com.welmenia.media.model.BaseModel
import com.welmenia.media.platform.model.ApplyObjectModel
import com.welmenia.media.platform.model.PlatformPageModel
import com.welmenia.media.platform.model.PlatformDetailModel
import com.welmenia.media.style.model.AuditDataPage
import com.welmenia.media.style.model.LabelModel
import com.welmenia.media.style.model.ReplyInfoCommentPage
import kotlinx.coroutines.flow.Flow
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/** The backend's requests, tips and community posts. */
interface PlatformService {

    /** A page of posts: model type (1 request, 2 tip, 3 community), isSelf, content, labelId, handleStatus. */
    @POST("api/content/client/questionClient/page")
    fun getPlatformList(@Body map: Map<String, @JvmSuppressWildcards Any?>): Flow<BaseModel<PlatformPageModel>>

    /**
     * Detail of one post; the caller supplies the body keys.
     */
    @POST("api/content/client/questionClient/detail")
    fun microPlatformDetail(@Body map: Map<String, @JvmSuppressWildcards Any?>): Flow<BaseModel<PlatformDetailModel>>

    /** The author's rating of a handled request: questionId, replyGrade. */
    @POST("api/content/client/questionClient/score")
    fun uploadMinShengRating(@Body body: RequestBody): Flow<BaseModel<String>>

    /**
     * Audit history of the post whose id fills the path, with extra query parameters whose values
     * are non-null.
     */
    @GET("api/content/client/questionClient/auditRecord/{id}")
    fun getAuditRecord(
        @Path("id") id: String,
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Flow<BaseModel<List<AuditDataPage>>>

    /**
     * Comments of a post, sent as a body map with non-null values.
     */
    @POST("api/interact/client/comment/getInfoCommentList")
    fun getCommentList(@Body body: Map<String, @JvmSuppressWildcards Any>): Flow<BaseModel<ReplyInfoCommentPage>>

    /**
     * Publishes a post from a body map; the answer's data is a String.
     */
    @POST("api/content/client/questionClient/publish")
    fun publish(@Body map: Map<String, @JvmSuppressWildcards Any?>): Flow<BaseModel<String>>

    /** The topics a post of that type may carry (type 2 request, 3 tip, 4 community). */
    @GET("api/content/client/questionClient/labelList")
    fun getLabelList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): Flow<BaseModel<List<LabelModel>>>

    /** The bodies a request may be addressed to. */
    @GET("api/content/client/questionClient/applyGroupList")
    fun getApplyObjects(): Flow<BaseModel<List<ApplyObjectModel>>>
}
