/*
 * Wraps a set of backend calls behind a lazily created singleton: favourites, comments, protocol
 * text, user relations (block, shield, follow) and points records. Each public method builds a
 * parameter map, calls DefaultApi.service, unwraps the response with generateData or
 * generateBaseData, and subscribes with subscribeBy. Success is reported first to the caller's
 * callback, then to TrackerManager, Tracker2Manager or StatisticsManager. Most error handlers are
 * empty, so the caller hears nothing on failure; getProtocol and addCommentOrReply handle errors
 * differently. The relation helpers all go through userRelationSave and userRelationRemove using
 * the string codes listed in their KDoc.
 */
package com.welmenia.media.style.api

import android.content.Context
import com.welmenia.media.network.SignHelper
import com.welmenia.media.style.base.generateBaseData
import com.welmenia.media.style.base.generateData
import com.welmenia.media.style.model.CommentParamModel
import com.welmenia.media.style.model.ProtocolModel
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.utils.Tracker2Manager
import com.welmenia.media.style.utils.sobey.TrackerManager
import com.welmenia.media.style.utils.tracker.StatisticsManager
import com.welmenia.media.utils.UserSaved
import io.reactivex.rxkotlin.subscribeBy

/**
 * Api操作仓库类
 */
@Deprecated("不再维护使用，如有公共接口请移步DefaultApi或者DefaultViewModel")
class DefaultApiRepository private constructor() {

    /**
     * 更新收藏状态
     * [@param contentId 文章Id]
     * [@param sourceName 来源名称]
     * [@param contentType 文章类型]
     * [@param isCollect true:加收藏 false:取消收藏]
     * [@param action 回调]
     */
    fun updateCollectStatus(
        context: Context?,
        contentId: String,
        sourceName: String,
        contentType: Int,
        isCollect: Boolean,
        action: (Boolean) -> Unit
    ) {
        // The request is built and sent only inside the withLogin block.
        context.withLogin {
            // contentType 30 is sent as 1, and every other type is sent unchanged; the trackers
            // below still receive the original value. isCollect is inverted: an item that is
            // currently collected (true) sends 0, and an uncollected one sends 1.
            val param = mapOf(
                KEY_CONTENT_ID to contentId,
                KEY_CONTENT_TYPE to (if (contentType == 30) 1 else contentType),
                "isCollect" to if (isCollect) 0 else 1 //点击与之前的状态相反
            )
            // action(true) runs on any successful response, whether collecting or uncollecting.
            // The flag therefore reports success, not the new state. On error nothing is called.
            DefaultApi.service
                .updateCollectStatus(param)
                .generateData()
                .subscribeBy(
                    onError = {},
                    onSuccess = {
                        action(true)
                        if (isCollect) {
                            //点击之前是收藏状态，则只取消收藏上报
                            TrackerManager.getInstance()
                                .trackerUnsubscribeSubscribe(
                                    contentId,
                                    sourceName,
                                    TrackerManager.getTrackerSourceTypeV2(contentType)
                                )
                        } else {
                            //点击之前是未收藏状态
                            TrackerManager.getInstance()
                                .trackerSubscribeSubscribe(
                                    contentId,
                                    sourceName,
                                    TrackerManager.getTrackerSourceTypeV2(contentType)
                                )
                            // These two extra reports run only when collecting, not when
                            // uncollecting.
                            Tracker2Manager.getInstance().trackerCollect(contentId, sourceName)
                            StatisticsManager.getInstance()
                                .trackerClick("详情页收藏", contentId, contentType)
                        }
                    }
                )
        }
    }

    /**
     * 评论/回复
     */
    fun addCommentOrReply(
        context: Context,
        model: CommentParamModel,
        contentType: Int,
        successAction: () -> Unit,
        errorAction: (String) -> Unit
    ) {
        // The wait dialog is shown before the request. Both the error and result paths dismiss it.
        DialogManager.wait(context)
        // Success is decided by isSuccess on the unwrapped response, not by reaching onNext. If
        // the flag is false, it.msg (or an empty string) goes to errorAction. A stream error only
        // dismisses the dialog and calls neither callback.
        DefaultApi.service
            .addCommentOrReply(model)
            .generateBaseData()
            .subscribeBy(
                onError = {
                    DialogManager.waitDismiss()
                },
                onNext = {
                    DialogManager.waitDismiss()
                    if (it.isSuccess) {
                        //评论成功
                        successAction()
                        // Tracking runs after successAction. The two tracker managers get null
                        // model fields replaced by empty strings, while StatisticsManager receives
                        // the raw nullable fields.
                        TrackerManager.getInstance()
                            .trackerComment(
                                model.contentId.orEmpty(),
                                model.sourceName.orEmpty(),
                                model.content.orEmpty(),
                                TrackerManager.getTrackerSourceTypeV2(contentType)
                            )
                        Tracker2Manager.getInstance()
                            .trackerComment(model.contentId.orEmpty(), model.sourceName.orEmpty(), model.content.orEmpty())
                        StatisticsManager.getInstance()
                            .trackerClick("发布评论", model.contentId, contentType, model.content)
                    } else {
                        errorAction(it.msg.orEmpty())
                    }
                },
                onComplete = {}
            )

    }

    /**
     * 获取协议
     */
    fun getProtocol(
        type: Int,
        action: (model: ProtocolModel) -> Unit
    ) {
        // Both the error path and a null data field produce a default ProtocolModel(), so the
        // caller still receives a model when the request fails. The type number is sent as a
        // string; for example, 2 becomes "2".
        DefaultApi.service.getProtocol(
            mapOf("type" to "$type")
        ).generateBaseData()
            .subscribeBy(
                onError = {
                    action(ProtocolModel())
                },
                onNext = {
                    action(it.data ?: ProtocolModel())
                }
            )
    }


    /**
     * 解除关系
     * [@param targetType 关系对象类型：（1：用户，2：内容，3：栏目）]
     *
     * [@relationType 关系类型：（1：拉黑，2：屏蔽，3：关注）]
     * [@param targetId 关系对象id]
     * [@param action 成功回调]
     */
    private fun userRelationRemove(
        relationType: String,
        targetId: String,
        targetType: String,
        action: () -> Unit
    ) {
        // userId is read from UserSaved at call time. Unlike userRelationSave, no login block
        // wraps this request.
        val param = mapOf(
            "relationType" to relationType,
            "targetId" to targetId,
            "targetType" to targetType,
            "userId" to UserSaved.getUserId()
        )
        // Only a successful response runs action; errors are consumed without a callback.
        DefaultApi.service
            .userRelationRemove(param)
            .generateData()
            .subscribeBy(
                onError = {},
                onSuccess = {
                    action()
                }
            )
    }

    /**
     * 取消拉黑
     *
     * [@param userId 用户Id]
     * [@param action 成功回调]
     */
    fun cancelBlack(
        userId: String,
        action: (() -> Unit)? = null
    ) {
        // Uses relation code 1 with target type 1, per the KDoc codes on userRelationRemove.
        userRelationRemove(
            "1", userId, "1"
        ) {
            action?.invoke() //如果成功回调不为空，手动执行
        }
    }

    /**
     * 取消屏蔽
     *
     * [@param userId 用户Id]
     * [@param action 成功回调]
     */
    fun cancelShield(
        userId: String,
        action: (() -> Unit)? = null
    ) {
        // Uses relation code 2 with target type 1.
        userRelationRemove(
            "2", userId, "1"
        ) {
            action?.invoke() //如果成功回调不为空，手动执行
        }
    }

    /**
     * 取消关注
     *
     * [@param groupId 专题Id]
     * [@param action 成功回调]
     */
    fun cancelFocus(
        groupId: String,
        action: (() -> Unit)? = null
    ) {
        // Uses relation code 3 with target type 2, the same pair that focus sends.
        userRelationRemove(
            "3", groupId, "2"
        ) {
            action?.invoke() //如果成功回调不为空，手动执行
        }
    }

    /**
     * 拉黑
     *
     * [@param userId 用户Id]
     * [@param action 成功回调]
     */
    fun black(
        context: Context?,
        userId: String,
        action: (() -> Unit)? = null
    ) {
        // Uses code 1 with target type 1, wrapping the single id in a one-element list.
        // userRelationSave routes this code to the signed endpoint.
        userRelationSave(
            context, "1", listOf(userId), "1"
        ) {
            action?.invoke() //如果成功回调不为空，手动执行
        }
    }

    /**
     * 屏蔽
     *
     * [@param userId 用户Id]
     * [@param action 成功回调]
     */
    fun shield(
        context: Context?,
        userId: String,
        action: (() -> Unit)? = null
    ) {
        // Uses code 2 with target type 1, which also goes to the signed endpoint.
        userRelationSave(
            context, "2", listOf(userId), "1"
        ) {
            action?.invoke() //如果成功回调不为空，手动执行
        }
    }

    /**
     * 关注专题
     *
     * [@param groupId 专题Id]
     * [@param action 成功回调]
     */
    fun focus(
        context: Context?,
        groupId: String,
        action: (() -> Unit)? = null
    ) {
        // Uses code 3 with target type 2. This goes to the unsigned endpoint and is the only code
        // whose success is reported to the trackers.
        userRelationSave(
            context, "3", listOf(groupId), "2"
        ) {
            action?.invoke() //如果成功回调不为空，手动执行
        }
    }


    /**
     *  添加关系
     * [@param targetType 关系对象类型：（1：用户，2：内容，3：栏目）]
     *
     * [@relationType 关系类型：（1：拉黑，2：屏蔽，3：关注）]
     * [@param targetIds 关系对象id]
     * [@param action 成功回调]
     */
    private fun userRelationSave(
        context: Context?,
        relationType: String,
        targetIds: List<String>,
        targetType: String,
        action: () -> Unit
    ) {
        // As in updateCollectStatus, the request is only sent from inside the withLogin block.
        context.withLogin {
            val param = mapOf(
                "relationType" to relationType,
                "targetIds" to targetIds,
                "targetType" to targetType,
                "userId" to UserSaved.getUserId()
            )
            // Block ("1") and shield ("2") go to the signed endpoint, with a signature computed
            // from this same param map and a unique id from SignHelper. Follow ("3") and any other
            // code use the plain endpoint.
            val service = if (relationType == "1" || relationType == "2") {
                DefaultApi.service.userRelationSaveBySignRx(
                    param, SignHelper.handleParamToSign(param), SignHelper.getSignUniqueId()
                )
            } else {
                DefaultApi.service.userRelationSave(param)
            }
            // Both branches are subscribed the same way, through generateData and subscribeBy. An
            // error calls nothing.
            service
                .generateData()
                .subscribeBy(
                    onError = {
                    },
                    onSuccess = {
                        //上报关注 订阅信息
                        if (relationType == "3" && targetIds.isNotEmpty()) {
                            // Only follows are tracked, and only the first target id, so a list
                            // with several ids reports just one. The isNotEmpty check keeps
                            // targetIds[0] from throwing on an empty list.
                            TrackerManager.getInstance().trackerSubscribeSubscribe(
                                targetIds[0],
                                TrackerManager.TRACKER_SOURCE_TYPE_NEWS
                            )
                            Tracker2Manager.getInstance().trackerFollow(targetIds[0])
                        }
                        action()
                    }
                )
        }

    }

    /**
     * 更新关注状态
     *
     * [@param isFollow 是否已经关注 ]
     * [@param groupId 专题Id]
     * [@param action 成功回调运行结果]
     */
    fun updateFollowState(
        context: Context?,
        isFollow: Boolean,
        groupId: String,
        action: (Boolean) -> Unit
    ) {
        // isFollow is the current state. true unfollows through cancelFocus and reports false;
        // false follows through focus and reports true. Each action runs only after a successful
        // response.
        if (isFollow) {
            //取消关注
            cancelFocus(groupId) {
                action(false)
                // The unfollow path records two click statistics, the same label the follow path
                // uses and a second one, each with content type -1.
                StatisticsManager.getInstance()
                    .trackerClick("专题关注", groupId, -1)
                StatisticsManager.getInstance()
                    .trackerClick("专题取关", groupId, -1)
            }
        } else {
            //关注
            focus(context, groupId) {
                action(true)
                StatisticsManager.getInstance()
                    .trackerClick("专题关注", groupId, -1)
            }
        }
    }

    /**
     * 添加积分记录
     *
     * [@param integralRule 积分来源]
     * [@param contentId 积分唯一标识Id]
     */
    fun addIntegralRecord(integralRule: Int, contentId: String?, action: (String) -> Unit) {
        // When no user is logged in, the method returns without sending a request and action is
        // never called.
        if (UserSaved.isLogin()) {
            val param = mapOf(
                "dataSource" to integralRule,
                "userId" to UserSaved.getUserId(),
                "contentId" to (contentId ?: "")
            )
            // integralRule is sent as dataSource, and a null contentId is sent as an empty string.
            // On success, action receives the unwrapped String result; errors are ignored.
            DefaultApi.service
                .addIntegralRecord(param)
                .generateData()
                .subscribeBy(
                    onError = {

                    },
                    onSuccess = {
                        action(it)
                    }
                )
        }
    }

    companion object {
        /**
         * 文章Id
         */
        private const val KEY_CONTENT_ID = "contentId"

        /**
         * 文章类型
         */
        private const val KEY_CONTENT_TYPE = "contentType"

        @Volatile
        private var instance: DefaultApiRepository? = null

        @JvmStatic
        fun getInstance(): DefaultApiRepository {
            // Double-checked locking: once instance is set, the fast path skips synchronization.
            // Inside the lock it is checked again, so two racing callers cannot both construct an
            // instance.
            return instance ?: synchronized(this) {
                // This return is a non-local return that exits getInstance directly from inside
                // the synchronized block.
                return instance ?: DefaultApiRepository().apply {
                    instance = this
                }
            }
        }
    }


}
