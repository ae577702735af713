/*
 * Wraps DefaultApi calls behind DefaultViewModelInterface and returns each response either as a
 * Flow or through callbacks. The suspend update methods share one pattern: onStart fires when
 * collection begins, a failure reaches onError through catch, and each emitted result calls
 * onSuccess and then records the action with TrackerManager and StatisticsManager. Read-only
 * queries return the DefaultApi flow or Deferred unchanged. Follow and unfollow use subscribeBy
 * callbacks instead of coroutines, and unfollowing waits behind a confirmation dialog.
 */
package com.welmenia.media.style.api

import android.content.Context
import com.welmenia.media.extensions.rxkotlin.subscribeBy
import com.welmenia.media.extensions.toast
import com.welmenia.media.extensions.toText
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.model.BaseModel
import com.welmenia.media.style.R
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.base.generateDataOrNullFlow
import com.welmenia.media.style.model.AuthCodeModel
import com.welmenia.media.style.model.ContentStatistics
import com.welmenia.media.style.model.InteractiveModel
import com.welmenia.media.style.model.LikeStatusModel
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.utils.sobey.TrackerManager
import com.welmenia.media.style.utils.tracker.StatisticsManager
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * 默认接口ViewModel
 */
class DefaultViewModel: DefaultViewModelInterface{

    /**
     * Emits true for each non-null element; on failure the stack trace is printed and the flow
     * completes without emitting, so a collector never receives false for an error.
     */
    override fun updateUserInfo(): Flow<Boolean> {
        val flow = DefaultApi.service.getUserStatusInfo()
            .generateDataFlow()
            .catch { it.printStackTrace() }
        return flow.map { it != null }
    }

    override fun getMyIntegral(): Flow<Int> {
        return DefaultApi.getMyIntegral()
    }

    override fun sendCode(phone: String, codeType: String): Flow<AuthCodeModel> {
        // The tenant is read from GlobalConfig.curTenant when sendCode runs, so the code goes to
        // whichever tenant is current at that moment.
        val params = mapOf("phone" to phone, "authCodeType" to codeType, "tenant" to GlobalConfig.curTenant)

        return DefaultApi.service.authCode(params)
            .generateDataFlow()
            .catch { it.printStackTrace() }
    }

    override suspend fun updateLike(
            contentId: String,
            sourceName: String,
            contentType: Int,
            isLike: Boolean,
            isRepeat: Boolean?,
            virtualLike: Int?,
            onSuccess: (isLike: Boolean, likeStatus: LikeStatusModel) -> Unit,
            onStart: () -> Unit,
            onError: (Throwable) -> Unit
    ) {
        // A repeatable like is always sent as a like: isRepeat = true with isLike = false still
        // sends isLike = 1.
        val params = mutableMapOf(
                "contentId" to contentId,
                "contentType" to contentType,
                "isLike" to if (isRepeat == true || isLike) 1 else 0
        )

        // The key is added only when virtualLike is non-null, so the request leaves it out rather
        // than sending null.
        virtualLike?.run {
            params["virtualLike"] = this
        }

        // Suspends until the flow completes; onSuccess and both trackers run once per emitted
        // element.
        DefaultApi.updateLike(isRepeat, params)
                .onStart { onStart() }
                .catch { onError(it) }
                .collectLatest {
                    onSuccess(isLike, it)
                    TrackerManager.getInstance().trackerLike(contentId, sourceName, isLike, contentType.toString())
                    // The label here is "点赞" (like) when isLike is true, while onSuccess and
                    // trackerLike get the same isLike value; changing either side alters what the
                    // statistics record.
                    StatisticsManager.getInstance().trackerClick(if (isLike) "点赞" else "取消点赞", contentId, contentType)
                }
    }

    override suspend fun updateCollectStatus(
        contentId: String,
        contentType: Int,
        sourceName: String,
        isCollect: Boolean,
        onSuccess: (isCollect: Boolean) -> Unit,
        onStart: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Only the request uses the remapped type; the trackers below still get the original
        // value, so 30 is sent as 1 but tracked as "30".
        var sendType = contentType
        if (sendType == 30) {
            //文档类型和视频类型保持一样--都是1
            sendType = 1
        }

        // isCollect is the current state, and the request asks for the opposite: isCollect = true
        // sends 0, then onSuccess(false) runs and the label is "取消收藏".
        val params = mapOf(
                "contentId" to contentId,
                "contentType" to sendType,
                "isCollect" to if (isCollect) 0 else 1
        )

        DefaultApi.updateCollectStatus(params)
            .onStart { onStart() }
            .catch { onError(it) }
            .collectLatest {
                onSuccess(!isCollect)
                TrackerManager.getInstance().trackerCollect(contentId, sourceName, contentType.toString(), !isCollect)
                StatisticsManager.getInstance().trackerClick(if (isCollect) "取消收藏" else "收藏", contentId, contentType)
            }
    }

    override suspend fun addReadCount(contentId: String, contentType: Int) {
        DefaultApi.addReadCount(contentId, contentType)
    }

    override fun getContentStatistics(ids: List<String>): Flow<List<ContentStatistics>> {
        return DefaultApi.getContentStatistics(ids)
    }

    override fun getInteractionStatus(contentId: String): Flow<InteractiveModel> {
        return DefaultApi.getInteractionStatus(contentId)
    }

    /**
     * Elements are discarded and failures are only printed, so the caller learns nothing about
     * success or failure.
     */
    override suspend fun getShareConfig() {
        DefaultApi.getShareConfig()
            .generateDataOrNullFlow(false)
            .catch { it.printStackTrace() }
            .collectLatest { }
    }

    override fun getInteractionStatusAsync(contentId: String): Deferred<BaseModel<InteractiveModel>> {
        return DefaultApi.getInteractionStatusAsync(contentId)
    }

    override fun updateFollowState(
        context: Context,
        groupId: String,
        isFollow: Boolean,
        onSuccess: (isFollow: Boolean) -> Unit,
        onStart: () -> Unit,
        onError: (String?) -> Unit
    ) {
        // isFollow is the current state, so true means unfollow. That request and onStart run only
        // inside the dialog callback. toText(...)!! throws if the string resolves to null.
        if (isFollow) {
            DialogManager.showMessageDialog(
                    context,
                    toText(R.string.is_cancel_follow)!!,
                    null,
                    null,
                    {
                        onStart()

                        // The first lambda handles a thrown error and passes on only its message.
                        // The second handles a response: when isSuccess is false it shows a toast
                        // and passes the server msg to onError.
                        DefaultApi.cancelUserFocuslist(groupId).subscribeBy(
                            { onError(it.message) }
                        ) {
                            if (it.isSuccess) {
                                onSuccess(false)
                                StatisticsManager.getInstance().trackerAppSubs(false, null, groupId)
                            } else {
                                toast(R.string.txt_operation_failed)
                                onError(it.msg)
                            }
                        }
                    }
            )
        } else {
            // Following needs no confirmation, so onStart fires at once; the method returns before
            // the request finishes, and results arrive only through the callbacks.
            onStart()

            DefaultApi.saveUserFocuslist(groupId).subscribeBy(
                { onError(it.message) }
            ) {
                if (it.isSuccess) {
                    onSuccess(true)
                    StatisticsManager.getInstance().trackerAppSubs(true, null, groupId)
                } else {
                    toast(R.string.txt_operation_failed)
                    onError(it.msg)
                }
            }
        }
    }

    override suspend fun updateVote(
        params: Map<String, Any>,
        onSuccess: (LikeStatusModel) -> Unit,
        onStart: () -> Unit,
        onError: (String?) -> Unit
    ) {
        // Errors reach onError only as the message, which may be null.
        DefaultApi.updateVote(params)
            .onStart { onStart() }
            .catch { onError(it.message) }
            .collectLatest { onSuccess(it) }
    }
}
