/*
 * Declares the operations DefaultViewModel implements for content interaction, user info and
 * follow state. Callback parameters default to empty lambdas, so a caller usually passes only
 * onSuccess. updateLike and updateCollectStatus give onError the Throwable, while
 * updateFollowState and updateVote give it a nullable message. commitVote has a body here built on
 * updateVote, so every implementation gets it.
 */
package com.welmenia.media.style.api

import android.content.Context
import com.welmenia.media.model.BaseModel
import com.welmenia.media.style.model.AuthCodeModel
import com.welmenia.media.style.model.ContentStatistics
import com.welmenia.media.style.model.InteractiveModel
import com.welmenia.media.style.model.LikeStatusModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow

/**
 * 默认接口ViewModel 接口
 */
interface DefaultViewModelInterface {

    /**
     * In DefaultViewModel this emits true when the user status arrives and emits nothing on
     * failure.
     */
    fun updateUserInfo(): Flow<Boolean>

    fun getMyIntegral(): Flow<Int>

    fun sendCode(phone: String, codeType: String): Flow<AuthCodeModel>

    /**
     * @param isRepeat 是否可重复点赞
     */
    suspend fun updateLike(
            contentId: String,
            sourceName: String,
            contentType: Int,
            isLike: Boolean,
            isRepeat: Boolean? = false,
            virtualLike: Int? = null,
            onSuccess: (isLike: Boolean, likeStatus: LikeStatusModel) -> Unit,
            onStart: () -> Unit = {},
            onError: (Throwable) -> Unit = {}
    )

    suspend fun updateCollectStatus(
        contentId: String,
        contentType: Int,
        sourceName: String,
        isCollect: Boolean,
        onSuccess: (isCollect: Boolean) -> Unit,
        onStart: () -> Unit = {},
        onError: (Throwable) -> Unit = {}
    )

    /**
     * 阅读数
     */
    suspend fun addReadCount(contentId: String, contentType: Int)

    /**
     * 阅读/评论/分享
     */
    fun getContentStatistics(ids: List<String>): Flow<List<ContentStatistics>>

    /**
     * 获取交互状态（点赞分享等信息）
     */
    fun getInteractionStatus(contentId: String): Flow<InteractiveModel>

    /**
     * 获取分享配置信息
     */
    suspend fun getShareConfig()

    /**
     * Unlike getInteractionStatus, this returns the whole BaseModel in a Deferred, which leaves
     * the awaiting and any success check to the caller.
     */
    fun getInteractionStatusAsync(contentId: String): Deferred<BaseModel<InteractiveModel>>

    /**
     * 关注/取消关注
     */
    fun updateFollowState(
        context: Context,
        groupId: String,
        isFollow: Boolean,
        onSuccess: (isFollow: Boolean) -> Unit,
        onStart: () -> Unit = {},
        onError: (String?) -> Unit = {}
    )

    /**
     * DefaultViewModel passes params to DefaultApi.updateVote as given. commitVote fills it with
     * contentId, nodeComponentId and position, ignores the returned LikeStatusModel and reports
     * any failure as action(false).
     */
    suspend fun updateVote(
        params: Map<String, Any>,
        onSuccess: (LikeStatusModel) -> Unit,
        onStart: () -> Unit = {},
        onError: (String?) -> Unit = {}
    )


    /**
     * A vote for the option at [position] of the vote component [nodeComponentId] of the content;
     * [action] gets whether the vote was counted.
     */
    suspend fun commitVote(contentId: String, nodeComponentId: String, position: Int, action: (Boolean) -> Unit) =
        updateVote(
            mapOf("contentId" to contentId, "nodeComponentId" to nodeComponentId, "position" to position),
            { action(true) },
            onError = { action(false) }
        )

}
