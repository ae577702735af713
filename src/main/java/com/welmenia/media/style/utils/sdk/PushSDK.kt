/*
 * Sets up JPush in three separate calls. init turns on debug logging for debug builds, sets the
 * channel and turns off JCore wake-up. setTag registers one fixed tag. resumePush restarts a
 * stopped push service only when the user allows system notifications. The other two calls act on
 * the JPush instance that init starts, so init comes first.
 */
package com.welmenia.media.style.utils.sdk

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import cn.jiguang.api.JCoreInterface
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.AppUtils
import com.welmenia.media.utils.MetaDataTools

/**
 * @describe          推送SDK
 */
object PushSDK {

    private const val TAG = "PushSDK"

    private const val TAG_VALUE = "sctv_2.1"

    /**
     * The set holds one tag, built from TAG_VALUE. filterValidTags drops any entry JPush would
     * reject before upload.
     */
    private val tags: Set<String> = setOf(TAG_VALUE)

    /**
     * 初始化极光推送
     */
    fun init(context: Context) {
        JPushInterface.setDebugMode(AppUtils.isAppDebug())         // 调试包开启日志
        JPushInterface.init(context.applicationContext)            // 初始化 JPush
        JPushInterface.setChannel(context.applicationContext, MetaDataTools.getChannelName())

        // Wake-up is turned off after init, on the same application context.
        JCoreInterface.setWakeEnable(context.applicationContext, false)
    }

    fun setTag(context: Context) {
        val validTags = JPushInterface.filterValidTags(tags)
        // The 1 is the request sequence number, which JPush hands back with the result of the tag
        // operation.
        JPushInterface.setTags(context.applicationContext, 1, validTags)
    }

    /**
     * 恢复极光推送
     */
    fun resumePush(context: Context) {
        // Push resumes only when both checks pass: it is stopped and notifications are on. If
        // notifications are blocked, a stopped push stays stopped, and nothing else is tried.
        if (JPushInterface.isPushStopped(context.applicationContext)) {
            val isNotificationsEnabled =
                NotificationManagerCompat.from(context.applicationContext).areNotificationsEnabled()

            if (isNotificationsEnabled) {
                JPushInterface.resumePush(context.applicationContext)
            }
        }
    }
}
