/*
 * Declares the personal-center HTTP endpoints as a Retrofit interface: comments, follows,
 * messages, help, blocked users, account cancellation, invite groups, password, phone and profile
 * updates, history, collections, appointments and feedback. Every method returns a Flow of
 * BaseModel wrapping the response type, so the Retrofit instance needs a call adapter that
 * produces Flow, and a request is only made when that flow is collected. Request data is sent in
 * one of four ways: untyped maps, prebuilt RequestBody objects, typed parameter models, or query
 * strings on the GET calls. The password, phone, profile, history and collection calls also take
 * sign and systemCode headers, which each caller must compute and pass.
 */
package com.welmenia.media.center.api

import com.welmenia.media.center.model.AppointmentModel
import com.welmenia.media.center.model.BlockModel
import com.welmenia.media.center.model.HelpCenterModel
import com.welmenia.media.center.model.InviteCodeModel
import com.welmenia.media.center.model.InvitedGroupModel
import com.welmenia.media.center.model.MessageModel
import com.welmenia.media.center.model.MessageUnreadCount
import com.welmenia.media.center.model.MyCommentModel
import com.welmenia.media.center.model.MyFocusModel
import com.welmenia.media.center.model.ParamCollectionModel
import com.welmenia.media.center.model.ParamDeleteHistoryModel
import com.welmenia.media.center.model.RecordModel
import com.welmenia.media.model.BaseModel
import com.welmenia.media.model.TemplateModel
import com.welmenia.media.model.UserInfo
import kotlinx.coroutines.flow.Flow
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Applied to the whole interface so that Kotlin emits Map<String, Object> rather than Map<String,
 * ? extends Object> in the Java signatures. Retrofit reads these generic parameter types
 * reflectively when it picks converters, so the annotation keeps wildcards out of those types for
 * every method.
 */
@JvmSuppressWildcards
interface CenterService {

    /**
     * 获取我的评论数据
     */
    @POST("/api/interact/client/comment/getMyCommentPageData")
    fun getMyCommentList(@Body params: Map<String, Any>): Flow<BaseModel<MyCommentModel>>

    /**
     * 我的关注
     */
    @POST("/api/content/client/groupClient/getMyFollowGroups")
    fun getMyFocusList(@Body params: Map<String, Any>): Flow<BaseModel<MyFocusModel>>

    /**
     * Takes a raw RequestBody, so no converter runs on the request. The caller must build the
     * content and set its media type, and the response data is read as a plain String.
     */
    @POST("/api/interact/client/comment/deleteMyComment")
    fun deleteMyComment(@Body body: RequestBody): Flow<BaseModel<String>>

    /**
     * 消息列表
     */
    @POST("/api/interact/client/messageClient/page")
    fun getMessageList(@Body map: Map<String, Any>): Flow<BaseModel<MessageModel>>

    /**
     * 清空消息列表
     */
    @POST("/api/interact/client/messageClient/clear")
    fun clearMessageList(@Body map: Map<String, String>): Flow<BaseModel<String>>

    /**
     * 帮助中心
     */
    @POST("/api/interact/client/help/page")
    fun getHelpCenter(@Body map: Map<String, Any>): Flow<BaseModel<HelpCenterModel>>

    /**
     * 消息一键已读
     */
    @POST("/api/interact/client/messageClient/markRead")
    fun messageAllRead(@Body map: Map<String, String>): Flow<BaseModel<String>>

    /**
     * 查询用户屏蔽的人
     */
    @POST("/api/interact/client/userRelation/getByUserId")
    fun getUserRelationList(@Body map: Map<String, Any>): Flow<BaseModel<BlockModel>>

    /**
     * 注销
     */
    @POST("/api/oauth/client/user/cancelUserAccount")
    fun cancelAccount(@Body body: RequestBody): Flow<BaseModel<Any?>>

    /**
     * editInviteGroup 注册机构
     */
    @GET("/api/authority/client/inviteGroup/editInviteGroup")
    fun editInviteGroup(@Query("code") code: String): Flow<BaseModel<InvitedGroupModel>>

    /**
     * 加入注册机构
     */
    @GET("/api/authority/client/inviteGroup/setInviteGroup")
    fun setInviteGroup(@Query("code") code: String): Flow<BaseModel<Any>>

    /**
     * 删除我所在的注册机构
     */
    @GET("/api/authority/client/inviteGroup/quitInviteGroup")
    fun quitInviteGroup(): Flow<BaseModel<Any>>

    /**
     * 查询我所在的注册机构
     */
    @GET("/api/authority/client/inviteGroup/getInviteGroupByUser")
    fun getInviteGroupByUser(): Flow<BaseModel<InvitedGroupModel>>

    /**
     * 获取邀请码
     */
    @POST("/api/layout/client/configureClient/getInviteImageList")
    fun getInviteCode(): Flow<BaseModel<InviteCodeModel>>

    /**
     * 更改密码
     */
    @POST("/api/oauth/client/user/updateUserPwd")
    fun updateUserPwd(
        @Body params: Map<String, @JvmSuppressWildcards Any?>,
        @Header("sign") sign: String,
        @Header("systemCode") code: String
    ): Flow<BaseModel<Any>>


    /**
     * 设置新号码
     */
    @POST("/api/oauth/client/user/checkPhone")
    fun setNewNumber(
        @Body map: Map<String, @JvmSuppressWildcards Any?>,
        @Header("sign") sign: String,
        @Header("systemCode") code: String
    ): Flow<BaseModel<String>>


    /**
     * updateUserDetail 更新用户信息
     */
    @POST("/api/oauth/client/user/updateUserDetail")
    fun updateUserDetail(
        @Body params: Map<String, @JvmSuppressWildcards Any?>,
        @Header("sign") sign: String,
        @Header("systemCode") code: String
    ): Flow<BaseModel<UserInfo>>


    /**
     * 获取底部导航
     */
    @GET("/api/layout/client/nodeClient/getBottomNavigateNodeList")
    fun getBottomNavigateNodeList(): Flow<BaseModel<List<TemplateModel>>>


    /**
     * 获取浏览记录列表
     */
    @POST("/api/interact/client/history/page")
    fun getHistoryList(
        @Body params: Map<String, Any>,
        @Header("sign") sign: String,
        @Header("systemCode") code: String
    ): Flow<BaseModel<RecordModel>>


    /**
     * 获取收藏列表
     */
    @POST("/api/interact/client/usercenter/getUserCollectPage")
    fun getUserCollectPage(
        @Body params: Map<String, Any>,
        @Header("sign") sign: String,
        @Header("systemCode") code: String
    ): Flow<BaseModel<RecordModel>>


    /**
     * 删除收藏
     */
    @POST("/api/interact/client/usercenter/emptyUserCollectPage")
    fun deleteCollection(@Body params: ParamCollectionModel): Flow<BaseModel<Boolean>>


    /**
     * 删除记录
     */
    @POST("/api/interact/client/history/remove")
    fun deleteViewHistory(@Body params: ParamDeleteHistoryModel): Flow<BaseModel<Boolean>>



    /**
     * 获取列表
     */
    @POST("/api/content/client/appointment/page")
    fun getAppointmentList(@Body params: Map<String, Any>): Flow<BaseModel<AppointmentModel>>


    /**
     * 获取消息未读个数
     */
    @GET("/api/interact/client/messageClient/getUnreadCount")
    fun getMessageUnreadCount():Flow<BaseModel<MessageUnreadCount>>



    /**
     * 上传用户意见反馈或问题
     */
    @POST("/api/interact/client/usercenter/addUserFeedback")
    fun addUserFeedback(@Body body: RequestBody): Flow<BaseModel<Boolean>>

}
