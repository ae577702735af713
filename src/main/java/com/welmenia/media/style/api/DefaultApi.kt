/*
 * Builds request parameters for the client API, sends them through a service that Spider creates
 * for the configured base URL, and turns most replies into Kotlin Flows through the generate*
 * helpers. Some methods return the raw service result, and some add catch so that errors are
 * printed and the flow ends without emitting. The suspend methods collect their own flow, so
 * callers only get callbacks or completion. User id, token, tenant and base URL are read from
 * UserSaved and GlobalConfig each time a method runs, not stored here.
 */
package com.welmenia.media.style.api

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.model.UserInfo
import com.welmenia.media.network.SignHelper
import com.welmenia.media.network.Spider
import com.welmenia.media.network.body.toJsonBody
import com.welmenia.media.style.base.generateBaseData
import com.welmenia.media.style.base.generateBaseDataFlow
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.base.generateDataOrNullFlow
import com.welmenia.media.style.model.QueryCommentParamModel
import com.welmenia.media.style.model.TenantModel
import com.welmenia.media.style.model.UpgradeModel
import com.welmenia.media.utils.NetworkTools
import com.welmenia.media.utils.PagedCreator
import com.welmenia.media.utils.UserSaved

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onStart

object DefaultApi {

    /** Collect or (DELETE) cancel contents; body contentIds, contentType. */
    const val COLLECT = "api/interact/client/collect/contents"

    /** Collect or (DELETE) cancel a media account (focus group); body smgGroupId. */
    const val COLLECT_COLUMN = "api/interact/client/collect/group"

    fun getGroupStatistics(ids: List<String>) =
        getService().getGroupStatistics(ids).generateDataFlow()

    fun getContentStatistics(ids: List<String>) =
        getService().getContentStatistics(ids).generateDataFlow()

    /**
     * When the device is offline or GlobalConfig.isCloseFunctionWhenSwitchTenant is set,
     * collectors complete at once with no value. Otherwise the request sends appType "0" and the
     * installed version code as a string.
     */
    fun getAppUpgrade(): Flow<UpgradeModel> = if (!NetworkTools.isConnected() || GlobalConfig.isCloseFunctionWhenSwitchTenant) {
        emptyFlow()
    } else {
        getService().getAppUpgradeInfo(
            mapOf("appType" to "0", "versionCodeOfAndroid" to AppUtils.getAppVersionCode().toString())
        ).generateDataFlow()
    }

    /**
     * This is the only call here that uses the static service. The tenant value is passed straight
     * through, and the result is not wrapped in a flow.
     */
    fun getShareConfig() = getStaticService().getShareConfig(GlobalConfig.tenantDecode)

    /**
     * The catch sits before map, so an error is printed and nothing is emitted. A reply that is
     * not a whole number, such as "12.5", becomes 0.
     */
    fun getMyIntegral(): Flow<Int> = getService().getMyIntegral()
        .generateDataFlow()
        .catch { it.printStackTrace() }
        .map { it.toIntOrNull() ?: 0 }

    fun oneKeyLogin(loginToken: String) =
        getService().oneKeyLogin(mapOf("loginToken" to loginToken).toJsonBody())

    /**
     * The same unique device id is sent as both guid and deviceId, with isOpenLogin fixed to "1".
     */
    fun thirdPartyLogin(openId: String, openType: String) =
        getService().thirdPartyLogin(
            mapOf(
                "openId" to openId,
                "openType" to openType,
                "isOpenLogin" to "1",
                "guid" to DeviceUtils.getUniqueDeviceId(),
                "deviceId" to DeviceUtils.getUniqueDeviceId()
            ).toJsonBody()
        )

    fun getPopupByNodeId(columnId: String) =
        getService().getPopupByNodeId(mapOf("nodeId" to columnId))
            .generateDataFlow()

    /**
     * The current user id is read from UserSaved when the call is made. Any error is printed, and
     * the flow then completes empty.
     */
    fun bindThirdPartyInfo(openId: String, openType: String) =
        getService().bindThirdPartyInfo(
            mapOf(
                "openId" to openId,
                "openType" to openType,
                "userId" to UserSaved.userId
            )
        ).generateBaseDataFlow()
            .catch { it.printStackTrace() }

    fun unBindThirdPartyInfo(openType: String) =
        getService().unBindThirdPartyInfo(
            mapOf(
                "openType" to openType,
                "userId" to UserSaved.userId
            )
        ).generateDataFlow()
            .catch { it.printStackTrace() }

    fun getInteractionStatusAsync(contentId: String) =
        getService().getInteractionStatusAsync(mapOf("contentId" to contentId))

    fun getInteractionStatus(contentId: String) =
        getService().getInteractionStatus(mapOf("contentId" to contentId)).generateDataFlow()

    /**
     * A null refresh token is sent as an empty string, not left out.
     */
    fun refreshToken(refreshToken: String?) = getService().refreshToken(
        mapOf("grantType" to "refresh_token", "refreshToken" to (refreshToken ?: ""))
    ).generateDataFlow(false)

    /**
     * Only true selects repeatLikeStatus. Both false and null go to updateLikeStatus.
     */
    fun updateLike(isRepeat: Boolean?, params: Map<String, Any>) = when(isRepeat) {
        true -> getService().repeatLikeStatus(params)
        else -> getService().updateLikeStatus(params)
    }.generateDataFlow()

    fun updateVote(params: Map<String, Any>) =
        getService().updateVoteStatus(params).generateDataFlow()

    fun updateCollectStatus(map: Map<String, Any>) =
        getService().updateCollectStatusByFlow(map).generateDataOrNullFlow()

    /**
     * This suspends until the request flow finishes and throws away what it emits. Errors are
     * printed rather than rethrown, and a null contentId is sent as "".
     */
    suspend fun addReadCount(contentId: String?, contentType: Int) =
        getService().addReadCountFlow(
            mapOf(
                "contentId" to (contentId ?: ""),
                "contentType" to contentType
            )
        ).catch { it.printStackTrace() }
            .collectLatest { }

    /**
     * The page number and a query model built from commentId, contentId and true are set on one
     * PagedCreator. That object is the whole request argument, and the reply is returned without a
     * generate* wrapper.
     */
    fun getCommentList(contentId: String?, commentId: String?, page: Int) =
        PagedCreator().apply {
            current(page)
            model(QueryCommentParamModel(commentId, contentId, true))
        }.run {
            getService().getCommentList(this)
        }

    fun deleteComment(commentId: String?, topId: String?) =
        getService().deleteComment(
            mapOf(
                "commentId" to (commentId ?: ""),
                "topId" to (topId ?: "")
            )
        ).generateDataFlow()

    /**
     * A null or empty contentId sends no request, so the call returns at once.
     */
    suspend fun addShareCount(contentId: String?) {
        if (contentId.isNullOrEmpty().not()) {
            getService().addShareCount(mapOf("contentId" to contentId))
                .generateDataFlow()
                .catch { it.printStackTrace() }
                .collectLatest { }
        }
    }

    /**
     * Only the first tenant of the returned list is emitted. An empty list or an error ends the
     * flow with no value.
     */
    fun getTenantByAreaCode(areaCode: String): Flow<TenantModel> =
        getService().getTenantByAreaCode(mapOf("areaCode" to areaCode))
            .generateDataFlow()
            .catch { it.printStackTrace() }
            .mapNotNull { it.firstOrNull() }

    /**
     * This asks for a token in newTenant, based on the current tenant and token. onStart runs when
     * collection begins, before any reply. onSuccess gets each emitted UserInfo. After a failure
     * the error is printed and onSuccess is not called.
     */
    suspend fun silentRegister(
        newTenant: String?,
        onStart: () -> Unit,
        onSuccess: (UserInfo) -> Unit
    ) {
        getService().getNewTenantToken(
            mapOf(
                "sourceTenant" to GlobalConfig.curTenant,
                "sourceToken" to UserSaved.token,
                "targetTenant" to (newTenant ?: "")
            )
        ).generateDataFlow()
            .catch { it.printStackTrace() }
            .onStart { onStart() }
            .collectLatest { onSuccess(it) }
    }

    /**
     * The cancel and save methods share one code scheme. relationType 1, 2 and 3 match the
     * blacklist, shield and focus methods, and targetType is 1 for a user and 2 for a group.
     */
    fun cancelUserBlacklist(userId: String) =
        getService().userRelationRemove(
            mapOf("relationType" to "1", "targetId" to userId, "targetType" to "1", "userId" to UserSaved.userId)
        ).generateBaseData()

    fun cancelUserShieldlist(userId: String) =
        getService().userRelationRemove(
            mapOf("relationType" to "2", "targetId" to userId, "targetType" to "1", "userId" to UserSaved.userId)
        ).generateBaseData()

    fun cancelUserFocuslist(groupId: String) =
        getService().userRelationRemove(
            mapOf("relationType" to "3", "targetId" to groupId, "targetType" to "2", "userId" to UserSaved.userId)
        ).generateBaseData()

    /**
     * The same params map is sent as the body and passed to SignHelper to build the signature,
     * together with SignHelper.signUniqueId. A null userId becomes a null entry in targetIds. If
     * the request fails, action is skipped.
     */
    suspend fun saveUserBlacklist(
        userId: String?,
        action: () -> Unit = {}
    ) {
        val params = mapOf("relationType" to "1", "targetIds" to listOf(userId), "targetType" to "1", "userId" to UserSaved.userId)
        getService().userRelationSaveBySign(params, SignHelper.handleParamToSign(params), SignHelper.signUniqueId).generateDataOrNullFlow()
            .catch { it.printStackTrace() }
            .collectLatest { action() }
    }

    suspend fun saveUserShieldlist(
        userId: String?,
        action: () -> Unit = {}
    ) {
        val params = mapOf("relationType" to "2", "targetIds" to listOf(userId), "targetType" to "1", "userId" to UserSaved.userId)
        getService().userRelationSaveBySign(params, SignHelper.handleParamToSign(params), SignHelper.signUniqueId).generateDataOrNullFlow()
            .catch { it.printStackTrace() }
            .collectLatest { action() }
    }

    /**
     * Unlike the blacklist and shield saves, this goes through the unsigned userRelationSave.
     */
    fun saveUserFocuslist(groupId: String) =
        getService().userRelationSave(
            mapOf("relationType" to "3", "targetIds" to listOf(groupId), "targetType" to "2", "userId" to UserSaved.userId)
        ).generateBaseData()

    fun getService() = Spider.create(GlobalConfig.baseUrl, ApiService::class.java)
    /**
     * The JvmName makes the property's getter service(). Without it, the getter would get the JVM
     * name getService(), which would clash with the function above.
     */
    @get:JvmName("service") val service get() = getService()

    /**
     * This is built from GlobalConfig.baseStaticUrl instead of baseUrl.
     */
    private fun getStaticService() = Spider.create(GlobalConfig.baseStaticUrl, StaticService::class.java)

}
