/*
 * Keeps one process-wide tracker that turns app, page, playback, click, subscription and
 * publishing actions into named JSON events for a KJSCAPI client. Each event is built with
 * jsonObjectOf, and most events carry the current uid (the md5 of the saved phone, or an empty
 * string). Events go through tryCatchTrack, which swallows exceptions, and then flush is called on
 * the client. initTracker must run first, because kjscApi stays null until then and every track or
 * flush through `?.` is silently skipped. Most public tracker methods also check isEnable. App
 * start/stop and the two activity callbacks do not, so they rely on kjscApi being null when
 * tracking is disabled.
 */
package com.welmenia.media.style.utils.tracker

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.kjsc.collection.kjscCore.KJSCAPI
import com.kjsc.collection.kjscUtil.KJSCLog
import com.welmenia.media.extensions.base64Encode
import com.welmenia.media.extensions.md5
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.global.GlobalLifecycleObserver
import com.welmenia.media.global.addAppLifecycleMonitor
import com.welmenia.media.global.removeAppLifecycleMonitor
import com.welmenia.media.utils.MetaDataTools
import com.welmenia.media.utils.UserSaved

import org.json.JSONArray
import org.json.JSONObject

/**
 * 快建广播省Tracker数据采集工具
 *
 */
class StatisticsManager private constructor() {

    companion object {

        /**
         * Fourteen-digit date-time pattern (year, month, day, hour, minute, second) with no
         * separators; nothing in this class uses it.
         */
        const val TIME_PATTERN = "yyyyMMddHHmmss"

        /**
         * Volatile makes an instance written inside the synchronized block visible to threads that
         * read it on the lock-free fast path.
         */
        @Volatile
        private var INSTANCE: StatisticsManager? = null

        /*兼容Java调用*/
        @JvmStatic
        fun getInstance(): StatisticsManager {
            // Double-checked locking: the first read avoids the lock once the instance exists, and
            // the re-check inside synchronized stops two racing threads from each creating an
            // instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: StatisticsManager().also {
                    INSTANCE = it
                }
            }
        }
    }

    /**
     * Null until initTracker runs with tracking enabled. Every send and flush uses `?.`, so while
     * it is null, events are dropped without error. It is a public var, so outside code can also
     * replace or clear it.
     */
    var kjscApi: KJSCAPI? = null

    /**
     * 初始化KJ数据统计Api
     *
     * @param appId 埋点应用Id
     */
    fun initTracker(context: Context, appId: String) {
        // When disabled, kjscApi is left unchanged (null if never set). The lifecycle events,
        // which skip the isEnable check, are then dropped through the null client.
        if (isEnable()) {
            // The client comes from KJSCAPI.getInstance with the given context and appId. Logging
            // is turned on only in debuggable builds.
            kjscApi = KJSCAPI.getInstance(context, appId)
            kjscApi?.setEnableLogging(AppUtils.isAppDebug())  // 是否开启调试模式
            KJSCLog.setLevel(4) //设置log等级
        }
    }

    /**
     * 是否启用,如果true,Tracker埋点生效，否则不生效
     */
    internal fun isEnable() = GlobalConfig.isV3TrackEnable() && MetaDataTools.getKJTrackerAppId().isNotEmpty()

    /**
     * 用户标识：手机号的md5，未登录时为空串
     */
    internal fun uid(): String = UserSaved.getPhoneOrNull()?.md5() ?: ""


    /**
     * 快建App相关数据活跃度(启动、退出、运行)-统计组件注册
     */
    fun registerAppLifeCycle() {
        // 注册App生命周期监听
        addAppLifecycleMonitor(mTrackerStartAndStopLifecycleObserver)
        // 注册Column Activity生命周期监听
        ActivityUtils.addActivityLifecycleCallbacks(mColumnLifecycleCallback)
        // 注册Page Activity生命周期监听
        ActivityUtils.addActivityLifecycleCallbacks(mPageLifecycleCallback)
    }

    /**
     * App生命周期Observer
     */
    private val mTrackerStartAndStopLifecycleObserver =
        object : GlobalLifecycleObserver() {
            // Calls super first so the base observer's own onStart handling still runs before the
            // start event is sent.
            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
                // Fires on each app onStart this observer receives, so one session can report
                // several start events.
                trackerStart()  // 启动App
            }

            // Pairs with onStart; each stop sends one quit event with the same uid rule.
            override fun onStop(owner: LifecycleOwner) {
                super.onStop(owner)
                trackerStop() // 退出App
            }
        }

    /**
     * 快建App相关数据活跃度(启动、退出、运行)-统计组件反注册
     */
    fun unregisterAppLifeCycle() {
        // Removes the exact instances that registerAppLifeCycle added. The lazy properties always
        // return the same objects. If this runs before registration, the lazy getters create the
        // callbacks only to remove them.
        removeAppLifecycleMonitor(mTrackerStartAndStopLifecycleObserver)
        // 反注册Column Activity声明周期监听
        ActivityUtils.removeActivityLifecycleCallbacks(mColumnLifecycleCallback)
        // 反注册Page Activity声明周期监听
        ActivityUtils.removeActivityLifecycleCallbacks(mPageLifecycleCallback)
    }

    /* --------------------------------------------------------- */
    /*
    *                        App生命周期
    */
    /* --------------------------------------------------------- */

    /**
     * 快建App相关数据活跃度(启动、退出、运行)-启动
     */
    private fun trackerStart() {
        // Uses no isEnable guard, unlike most tracker methods below. Whether it sends depends only
        // on kjscApi being non-null.
        tryCatchTrack("app_start_quit", jsonObjectOf(
                "etype" to "启动",
                "uid" to uid()
        ))
        // flush follows every track call in this class; the flush itself is outside tryCatchTrack,
        // so an exception from it reaches the caller.
        kjscApi?.flush()
    }

    /**
     * 快建App相关数据活跃度(启动、退出、运行)-退出
     */
    fun trackerStop() {
        // Public, unlike trackerStart, so callers can report a quit outside the lifecycle
        // observer; the payload shape matches trackerStart apart from etype.
        tryCatchTrack("app_start_quit", jsonObjectOf(
                "etype" to "退出",
                "uid" to uid()
        ))
        kjscApi?.flush()
    }


    /* --------------------------------------------------------- */
    /*
	*							栏目生命周期
	*/
    /* --------------------------------------------------------- */

    /**
     * 快建栏目活跃度-统计组件
     */
    private val mColumnLifecycleCallback: ColumnLifecycleCallback by lazy {
        // Built lazily on first use. Its onTrack forwards only the event name and properties into
        // tryCatchTrack; the third argument is ignored.
        ColumnLifecycleCallback().also {
            it.onTrack = { eventName, properties, _ -> tryCatchTrack(eventName, properties) }
        }
    }

    /* --------------------------------------------------------- */
    /*
	*							页面生命周期
	*/
    /* --------------------------------------------------------- */

    /**
     * 快建页面活跃度-统计组件
     */
    private val mPageLifecycleCallback: PageLifecycleCallback by lazy {
        // Same wiring as the column callback: page events reach the client only through
        // tryCatchTrack, with the third onTrack argument unused.
        PageLifecycleCallback().also {
            it.onTrack = { eventName, properties, _ -> tryCatchTrack(eventName, properties) }
        }
    }

    /* --------------------------------------------------------- */
    /*
    *							登录
    */
    /* --------------------------------------------------------- */

    /**
     * 快建App相关数据活跃度(注册)
     */
    fun trackerUserRegister() {
        // This overload sends no att field. The overload that takes a list always sends att, even
        // when it is empty.
        if (isEnable()) {
            tryCatchTrack("app_userinfo", jsonObjectOf(
                    "uid" to uid(),
                    "event" to "注册"
            ))
            kjscApi?.flush()
        }
    }

    /**
     * 快建App相关数据活跃度(更新)
     */
    fun trackerUserUpdate(atts: List<AttModel>?) {
        if (isEnable()) {
            // A null list is treated as empty, so att is always present. For null it is an empty
            // array.
            val attsJson = JSONArray()
            (atts ?: emptyList()).forEach {
                // Each AttModel becomes one {key, val} object in list order. For example, two
                // models give a two-element att array.
                attsJson.put(jsonObjectOf(
                        "key" to it.key,
                        "val" to it.`val`
                ))
            }
            tryCatchTrack("app_userinfo", jsonObjectOf(
                    "uid" to uid(),
                    "event" to "更新",
                    "att" to attsJson
            ))
            kjscApi?.flush()
        }
    }

    /**
     * 快建App相关数据活跃度(注册)
     */
    fun trackerUserRegister(atts: List<AttModel>?) {
        // Same as trackerUserUpdate apart from the event value 注册, so a register with attributes
        // and an update differ only in that field.
        if (isEnable()) {
            val attsJson = JSONArray()
            (atts ?: emptyList()).forEach {
                attsJson.put(jsonObjectOf(
                        "key" to it.key,
                        "val" to it.`val`
                ))
            }
            tryCatchTrack("app_userinfo", jsonObjectOf(
                    "uid" to uid(),
                    "event" to "注册",
                    "att" to attsJson
            ))
            kjscApi?.flush()
        }
    }

    /**
     * 快建视频数据上报-开始采集
     */
    fun trackerStartVideoPlayer(cid: String?, cname: String?, ctime /*毫秒*/: Int) {
        // Same disabled-state rule as below: nothing is built or sent when isEnable is false.
        if (isEnable()) {
            // ctime arrives in milliseconds and is sent in whole seconds by integer division. For
            // example, 90500 ms becomes 90; values under 1000 become 0.
            tryCatchTrack("app_video", jsonObjectOf(
                    "uid" to uid(),
                    "cid" to (cid ?: ""),
                    "cname" to cname.base64Encode(),
                    "vtype" to "视频",
                    "ctime" to ctime / 1000,
                    "event" to "开始播放",
                    "wtime" to 0
            ))
            kjscApi?.flush()
        }
    }

    /**
     * 快建视频数据上报-结束采集
     */
    fun trackerStopVideoPlayer(cid: String?, cname: String?, ctime /*毫秒*/: Int, wtime/*毫秒*/: Int) {
        if (isEnable()) {
            // wtime is truncated the same way as ctime. For example, 125999 ms of watching reports
            // 125.
            tryCatchTrack("app_video", jsonObjectOf(
                    "uid" to uid(),
                    "cid" to (cid ?: ""),
                    "cname" to cname.base64Encode(),
                    "vtype" to "视频",
                    "ctime" to ctime / 1000,
                    "event" to "停止播放",
                    "wtime" to wtime / 1000
            ))
            kjscApi?.flush()
        }
    }

    /**
     * 快建直播视频数据上报-开始采集
     */
    fun trackerStartLivePlayer(cid: String?, cname: String?, vtype: String) {
        if (isEnable()) {
            // Live streams have no duration, so ctime and wtime are fixed at 0. vtype comes from
            // the caller rather than a constant.
            tryCatchTrack("app_video", jsonObjectOf(
                    "uid" to uid(),
                    "cid" to (cid ?: ""),
                    "cname" to cname.base64Encode(),
                    "vtype" to vtype,
                    "ctime" to 0,
                    "event" to "开始播放",
                    "wtime" to 0
            ))
            kjscApi?.flush()
        }
    }

    /**
     * 快建直播视频数据上报-结束采集
     */
    fun trackerStopLivePlayer(cid: String?, cname: String?, vtype: String) {
        if (isEnable()) {
            // Mirrors trackerStartLivePlayer; only the event value differs, so start and stop pair
            // up by cid and vtype.
            tryCatchTrack("app_video", jsonObjectOf(
                    "uid" to uid(),
                    "cid" to (cid ?: ""),
                    "cname" to cname.base64Encode(),
                    "vtype" to vtype,
                    "ctime" to 0,
                    "event" to "停止播放",
                    "wtime" to 0
            ))
            kjscApi?.flush()
        }
    }

    /**
     * 快建专题、事件、专辑、连接内容发布埋点
     *
     */
    fun trackerUserPublish(
            publishType: Int,  // 内容类型编码
            content: String,   // 内容本身描述
            cid: String? = null,  // 内容id
            title: String? = null,  // 标题
            pics: List<String> = emptyList(),  // 图片集合
            videos: List<String> = emptyList(),  // 视频集合
            department: String? = null,  // 发布部门
            label: String? = null) { // 标签
        if (isEnable()) {
            // The int publishType is mapped through publishType2TrackerType before sending. Null
            // cid, department and label become empty strings. The pics and videos lists are handed
            // to jsonObjectOf as they are.
            tryCatchTrack("user_cms_sync", jsonObjectOf(
                    "uid" to uid(),
                    "pubtype" to publishType.publishType2TrackerType(),
                    "cid" to (cid ?: ""),
                    "title" to title.base64Encode(),
                    "content" to content.base64Encode(),
                    "pics" to pics,
                    "videos" to videos,
                    "department" to (department ?: ""),
                    "label" to (label ?: "")
            ))
            kjscApi?.flush()
        }
    }

    /**
     * 快建页面任意区域点击数据上报-点击
     *
     * @param keyword 搜索关键词，base64编码
     */
    fun trackerClick(event: String, contentId: String? = null, contentType: Int? = null, keyword: String? = null, shareType: String? = null, policyid: String? = null) {
        if (isEnable()) {
            // contentType and shareType stay nullable here. Their conversion to tracker values is
            // done by the extension functions, not in this method.
            tryCatchTrack("app_click", jsonObjectOf(
                    "uid" to uid(),
                    "event" to event,
                    "cid" to (contentId ?: ""),
                    "ctype" to contentType.contentType2TrackerType(),
                    "keyword" to keyword.base64Encode(),
                    "retweet" to shareType.shareType2TrackerType(),
                    "policyid" to (policyid ?: "")
            ))
            kjscApi?.flush()
        }
    }

    /**
     * 快建关键位置点击数据上报-点击
     *
     * @param event           事件类型
     * @param contentId       内容id
     * @param contentTitle    内容名称
     * @param jumpType        跳转模块
     * @param jumpContentType 跳转内容类型
     */
    fun trackerKeyPositionClick(event: Int, contentId: String? = null, contentTitle: String? = null, jumpType: String? = null, jumpContentType: String? = null) {
        if (isEnable()) {
            // event_type is sent as the raw Int, while most other events in this class use a
            // string event field. ctype is derived from both jumpType and jumpContentType.
            tryCatchTrack("app_imppos_click", jsonObjectOf(
                    "uid" to uid(),
                    "event_type" to event,
                    "cid" to (contentId ?: ""),
                    // 跳转内容title base64编码
                    "title" to contentTitle.base64Encode(),
                    // 跳转内容类型
                    "ctype" to jumpContentType2TrackerType(jumpType, jumpContentType)
            ))
            kjscApi?.flush()
        }
    }

    /**
     * 快建App相关数据活跃度(订阅/取消订阅)
     */
    fun trackerAppSubs(isFollow: Boolean, programid: String? = null, rmid: String? = null) {
        if (isEnable()) {
            // A single event name covers both actions; isFollow only picks the event string.
            tryCatchTrack("app_subs", jsonObjectOf(
                    "uid" to uid(),
                    "event" to if (isFollow) "订阅" else "取消订阅",
                    "programid" to (programid ?: ""),
                    "rmid" to (rmid ?: "")
            ))
            kjscApi?.flush()
        }
    }


    /**
     * 快建音频数据上报-开始采集
     */
    fun trackerStartMusicPlayer(cid: String?, cname: String?, ctime /*毫秒*/: Int) {
        if (isEnable()) {
            // Audio uses the same app_video event as video, distinguished only by vtype 音频. ctime
            // is converted from ms to seconds the same way.
            tryCatchTrack("app_video", jsonObjectOf(
                    "uid" to uid(),
                    "cid" to (cid ?: ""),
                    "cname" to cname.base64Encode(),
                    "vtype" to "音频",
                    "ctime" to ctime / 1000,
                    "event" to "开始播放",
                    "wtime" to 0
            ))
            kjscApi?.flush()
        }
    }

    /**
     * 快建音频数据上报-结束采集
     */
    fun trackerStopMusicPlayer(cid: String?, cname: String?, ctime /*毫秒*/: Int, wtime/*毫秒*/: Int) {
        if (isEnable()) {
            // Same truncating ms-to-seconds conversion for both ctime and wtime as the video stop
            // event.
            tryCatchTrack("app_video", jsonObjectOf(
                    "uid" to uid(),
                    "cid" to (cid ?: ""),
                    "cname" to cname.base64Encode(),
                    "vtype" to "音频",
                    "ctime" to ctime / 1000,
                    "event" to "停止播放",
                    "wtime" to wtime / 1000
            ))
            kjscApi?.flush()
        }
    }

    /**
     * 快建电台直播数据上报-开始采集
     */
    fun trackerStartBroadcastPlayer(cid: String?, cname: String?) {
        if (isEnable()) {
            // Radio live playback sends zero ctime and wtime like the live player, but its vtype
            // is fixed to 电台.
            tryCatchTrack("app_video", jsonObjectOf(
                    "uid" to uid(),
                    "cid" to (cid ?: ""),
                    "cname" to cname.base64Encode(),
                    "vtype" to "电台",
                    "ctime" to 0,
                    "event" to "开始播放",
                    "wtime" to 0
            ))
            kjscApi?.flush()
        }
    }

    /**
     * 快建电台数据上报-结束采集
     */
    fun trackerStopBroadcastPlayer(cid: String?, cname: String?) {
        if (isEnable()) {
            // Stop counterpart of trackerStartBroadcastPlayer with an identical payload except the
            // event value.
            tryCatchTrack("app_video", jsonObjectOf(
                    "uid" to uid(),
                    "cid" to (cid ?: ""),
                    "cname" to cname.base64Encode(),
                    "vtype" to "电台",
                    "ctime" to 0,
                    "event" to "停止播放",
                    "wtime" to 0
            ))
            kjscApi?.flush()
        }
    }

    /**
     * Central send point shared by every event in this class and by the activity callbacks; it is
     * internal so they can reach it.
     */
    internal fun tryCatchTrack(eventName: String, properties: JSONObject) {
        try {
            // Any Exception from building or sending the event is caught and printed, so a
            // tracking failure never interrupts the calling screen or player.
            kjscApi?.track(eventName, properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
