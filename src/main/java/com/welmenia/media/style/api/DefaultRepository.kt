/*
 * Wraps network calls for collecting content, posting comments, fetching protocol text, following
 * groups and recording score gains, and reports results through caller-supplied callbacks. Most
 * calls show a blocking wait dialog through DialogManager before subscribing, then dismiss it from
 * the error, result or completion path; getProtocol and addIntegralRecord show none. Every request
 * goes through generateBaseData and subscribeBy, and success is judged by BaseModel.isSuccess, not
 * just by the absence of an error. Collecting and following require login through withLogin, while
 * cancelling a follow does not.
 */
package com.welmenia.media.style.api

import android.content.Context
import com.welmenia.media.extensions.rxkotlin.subscribeBy
import com.welmenia.media.extensions.toast
import com.welmenia.media.model.BaseModel
import com.welmenia.media.style.R
import com.welmenia.media.style.base.generateBaseData
import com.welmenia.media.style.model.CommentParamModel
import com.welmenia.media.style.model.ProtocolModel
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.utils.sobey.TrackerManager
import com.welmenia.media.style.utils.tracker.StatisticsManager
import com.welmenia.media.utils.UserSaved

object DefaultRepository {

    /**
     * isCollect is the current state, and the request flips it: when isCollect is true,
     * cancelCollect is sent and action receives false.
     */
    fun updateCollectStatus(
            context: Context?,
            contentId: String,
            sourceName: String,
            contentType: Int,
            isCollect: Boolean,
            action: (Boolean) -> Unit = {}
    ) {
        context.withLogin {
            // Focus groups go to the column endpoint keyed by smgGroupId. Every other type sends
            // the id plus the type as text, so contentType 3 is sent as "3".
            val (url, params) = if (contentType == ContentType.FOCUS_GROUP) {
                DefaultApi.COLLECT_COLUMN to mapOf("smgGroupId" to contentId)
            } else {
                DefaultApi.COLLECT to mapOf(
                        "contentIds" to contentId,
                        "contentType" to contentType.toString()
                )
            }
            // Throws a NullPointerException if context is null when this block runs.
            DialogManager.wait(context!!)
            val onFailure: (Throwable?) -> Unit = {
                DialogManager.waitDismiss()
                toast(R.string.txt_operation_failed)
            }
            // A response that arrives but reports failure is passed to onFailure, so the user sees
            // the same toast as for a network error. The completion handler may dismiss the dialog
            // a second time.
            val onResult: (BaseModel<String>) -> Unit = {
                if (it.isSuccess()) {
                    DialogManager.waitDismiss()
                    action(!isCollect)
                    if (!isCollect) {
                        toast(R.string.str_collect_success)
                    } else {
                        toast(R.string.str_cancel_collect_success)
                    }
                    TrackerManager.getInstance().trackerCollect(
                            contentId, sourceName, contentType.toString(), !isCollect
                    )
                    // The click label is picked from the old state, so the cancel label is used
                    // when isCollect was true.
                    StatisticsManager.getInstance().trackerClick(if (isCollect) "取消收藏" else "收藏", contentId, contentType)
                } else {
                    onFailure(null)
                }
            }
            if (isCollect) {
                DefaultApi.service.cancelCollect(url, params).generateBaseData().subscribeBy(onError = onFailure, doOnComplete = {
                    DialogManager.waitDismiss()
                }, doOnNext = onResult
                )
            } else {
                DefaultApi.service.collect(url, params).generateBaseData().subscribeBy(onError = onFailure, doOnComplete = {
                    DialogManager.waitDismiss()
                }, doOnNext = onResult)
            }
        }
    }


    fun addCommentOrReply(
            context: Context,
            model: CommentParamModel,
            contentType: Int,
            successAction: () -> Unit = {},
            errorAction: (String) -> Unit = {}
    ) {
        DialogManager.wait(context)
        // The first lambda handles errors, the second handles completion and the third handles
        // each result. A null message reaches errorAction as an empty string.
        DefaultApi.service.addCommentOrReply(model).generateBaseData().subscribeBy({
            it.printStackTrace()
            DialogManager.waitDismiss()
            errorAction(it.message ?: "")
        }, { DialogManager.waitDismiss() }, {
            if (it.isSuccess()) {
                successAction()
            } else {
                errorAction(it.message ?: "")
            }
        }
        )
    }


    fun getProtocol(
            type: Int,
            action: (ProtocolModel) -> Unit = {}
    ) {
        // Failures are only logged. action runs only for a successful response with non-null data,
        // so the caller gets no signal when the call fails.
        DefaultApi.service.getProtocol(mapOf("type" to type.toString())).generateBaseData().subscribeBy(onError = {
            it.printStackTrace()
        }, doOnNext = {
            if (it.isSuccess()) {
                it.data?.let { data -> action(data) }
            }
        }
        )
    }


    fun updateFollowState(
            context: Context,
            isFollow: Boolean,
            groupId: String,
            action: (Boolean) -> Unit = {}
    ) {
        // Already followed: cancel without requiring login; otherwise follow after login
        if (isFollow) {
            DialogManager.wait(context)
            // An error only dismisses the dialog and shows no toast, unlike a response that
            // reports failure.
            DefaultApi.cancelUserFocuslist(groupId).subscribeBy(onError = { DialogManager.waitDismiss() }, doOnNext = {
                DialogManager.waitDismiss()
                if (it.isSuccess()) {
                    action(false)
                    StatisticsManager.getInstance().trackerAppSubs(false, null, groupId)
                } else {
                    toast(R.string.txt_operation_failed)
                }
            })
        } else {
            context.withLogin {
                DialogManager.wait(context)
                DefaultApi.saveUserFocuslist(groupId).subscribeBy(onError = { DialogManager.waitDismiss() }, doOnNext = {
                    DialogManager.waitDismiss()
                    if (it.isSuccess()) {
                        action(true)
                        StatisticsManager.getInstance().trackerAppSubs(true, null, groupId)
                    } else {
                        toast(R.string.txt_operation_failed)
                    }
                })
            }
        }
    }


    /**
     * Does nothing when the user is not logged in, and request errors are dropped silently.
     */
    fun addIntegralRecord(
            integralRule: Int,
            contentId: String?,
            action: (Int) -> Unit = {}
    ) {
        if (UserSaved.isLogin()) {
            // A null contentId is sent as an empty string.
            val params = mapOf("dataSource" to integralRule,
                    "userId" to UserSaved.getUserId(),
                    "contentId" to (contentId ?: "")
            )
            DefaultApi.service.addIntegralRecord(params).generateBaseData()
                    .subscribeBy(onError = {}, doOnNext = {
                        if (it.isSuccess() && !it.data.isNullOrEmpty()) {
                            // For example, data "5" calls action(5), while "0", "-2" or a
                            // non-numeric string leave action uncalled.
                            try {
                                // Only a positive score gain is reported to the caller
                                it.data?.toIntOrNull()?.let { score ->
                                    if (score > 0) {
                                        action(score)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
        }
    }

}
