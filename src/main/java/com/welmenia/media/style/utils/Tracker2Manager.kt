/*
 * Sends user-activity events to StatisticsMainInit. These cover app start and stop, login,
 * collects, comments, shares, likes, video plays, searches, reports, TV and live heartbeats, and
 * page visits. Each report path checks isTrackerPrepared when it is called, and each SDK call runs
 * inside the string of its LogUtils.eTag line so its return value is logged. getInstance hands out
 * the shared instance; trackerInit sets up the SDK, initTracker installs Activity and Fragment
 * lifecycle callbacks that send visits automatically, and registerAppLifeCycle maps foreground and
 * background to appStart and appStop. TV and live playback keep repeating RxJava subscriptions in
 * two maps keyed by resource id, disposed by the stop methods and by release.
 */
package com.welmenia.media.style.utils

import android.app.Activity
import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.NetworkUtils.NetworkType.*
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.example.sdk.statisticssdk.StatisticsMainInit
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.style.R
import com.welmenia.media.style.utils.sobey.annotations.DetailsWhitelist
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.utils.AnnotationUtils
import com.welmenia.media.utils.Heartbeat
import com.welmenia.media.utils.MetaDataTools as ManifestUtils
import com.welmenia.media.utils.UserSaved

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.LinkedHashMap
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

/**
 * 埋点管理器。
 */
@Deprecated("")
class Tracker2Manager private constructor() {
    /**看 电视直播 + 电台直播（tv-play），新闻直播（live-play）保存 Key 为资源的 Id。 */
    private val mTvDisposables: MutableMap<String, Disposable> = LinkedHashMap()
    /**
     * Live-play counterpart of mTvDisposables, one subscription per resource id. trackerStopLive
     * disposes an entry but leaves it in the map; only a restart for the same id or release
     * replaces or removes it.
     */
    private val mLiveDisposables: MutableMap<String, Disposable> = LinkedHashMap()

    /**
     * 判断是否具有埋点的基本条件
     *
     * @return 1. 存在 TrackerCode 值；2. 已经同意用户协议；3. 开启了旧版本的埋点
     */
    private val isTrackerPrepared: Boolean
        get() = ManifestUtils.getTrackerCode().isNotEmpty() && MMKVAppSettings.isAgreement
                && GlobalConfig.instance.isOldTrackEnable

    /////////////////////////////////////////////////////////////////////////
    // 初始化
    /////////////////////////////////////////////////////////////////////////
    /** 初始化埋点相关的各个支持项 */
    fun initTracker() {
        // The preparation check is read once here, so if the agreement or tracker code is not yet
        // in place no callbacks are installed and a later call is needed. Each successful call
        // registers another set of callbacks, and every set sends its own visit events.
        if (isTrackerPrepared) {
            // Sends visits for Activities marked DetailsWhitelist.
            trackerActivity()
            // Sends visits for PageTypeWhitelist Activities and Fragments through separate
            // callbacks, so an Activity carrying both annotations sends two newsInfoVisit events
            // per step.
            loadPageDependentActivity()
        }
    }

    /** 释放所有的资源 */
    fun release() {
        // Disposes every heartbeat held in the maps, then empties them.
        mTvDisposables.values.forEach { it.dispose() }
        mLiveDisposables.values.forEach { it.dispose() }
        // After clearing, a later trackerStartTV or trackerStartLive for the same id finds no
        // entry and takes the plain insert branch.
        mTvDisposables.clear()
        mLiveDisposables.clear()
    }

    /**
     * 埋点初始化。
     */
    fun trackerInit() {
        // SDKInit is called nowhere else in this class, so if the agreement is accepted after this
        // ran, it has to be called again before events reach an initialised SDK.
        if (isTrackerPrepared) {
            //渠道码
            val trackerCode = ManifestUtils.getTrackerCode()
            //自定义版本号
            val appVersionName = AppUtils.getAppVersionName()
            //手机寄主标识
            val identifier = ""
            //网络类型	0：运营商网络；1：WiFi
            val netType = networkType
            // netType is "0", "1" or "" from networkType, read once here and not resent when the
            // network changes later.
            StatisticsMainInit.SDKInit(
                trackerCode,
                DeviceUtils.getUniqueDeviceId(),
                appVersionName,
                identifier,
                netType)
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // App 打开/关闭，埋点在后台，所以对所有的埋点点位的支持，要在打开/恢复（appStart）时开启，关闭/挂起（appStop）时关闭
    /////////////////////////////////////////////////////////////////////////
    fun trackerForeground() {
        // Public path to appStart, so it can be sent outside the status listener as well; both go
        // through the same preparation check.
        trackerStart()
    }

    /**
     * Each call adds a new listener to AppUtils, so calling it twice sends appStart and appStop
     * twice per transition. The listener does not check preparation itself; trackerStart and
     * trackerStop do.
     */
    fun registerAppLifeCycle() {
        // 加个app的生命周期，当从后台进入前台，也要做同样的事情
        AppUtils.registerAppStatusChangedListener(
            object : Utils.OnAppStatusChangedListener {
                override fun onForeground(activity: Activity) {
                    trackerForeground()
                }

                override fun onBackground(activity: Activity) {
                    trackerStop()
                }
            })
    }

    private fun trackerStart() {
        if (isTrackerPrepared) {
            //渠道名称
            val key = ManifestUtils.getChannelName()
            //备注
            val value = ""
            // appStart runs inside the log template, so deleting or trimming this log line would
            // also drop the event. The same holds for every SDK call in this class.
            LogUtils.eTag(
                TAG,
                "appStart ${StatisticsMainInit.appStart(key, value)} channelName=$key")
        }
    }

    private fun trackerStop() {
        if (isTrackerPrepared) {
            LogUtils.eTag(TAG, "appStop ${StatisticsMainInit.appStop()}")
        }
    }

    fun trackerLogin() {
        if (isTrackerPrepared) {
            //用户账号
            val phone = UserSaved.phone
            // UserSaved.phone is read at call time, so each event carries the account saved at
            // that moment.
            LogUtils.eTag(TAG, "appLogin ${StatisticsMainInit.appLogin(phone)}")
        }
    }

    /**
     * 新闻收藏
     *
     * @param sourceId 资源 Id。
     * @param sourceName 资源名称。
     */
    fun trackerCollect(sourceId: String, sourceName: String) {
        if (isTrackerPrepared) {
            //用户账号ID。
            val phone = UserSaved.phone
            //操作类型            0：收藏，1：取消收藏
            val isLike = "0"
            // isLike is fixed at "0", the collect code, so this path never reports an uncollect.
            // trackerFollow reuses it with an empty name.
            LogUtils.eTag(
                TAG,
                "newsInfoCollect ${StatisticsMainInit.newsInfoCollect(phone, sourceId, sourceName, isLike)} " +
                        "sourceId=$sourceId sourceName=$sourceName")
        }
    }

    /**
     * 新闻评论
     *
     * @param sourceId 资源 Id。
     * @param sourceName 资源名称。
     * @param content 评论内容。
     */
    /** A follow of the media account [groupId], reported as its collect. */
    fun trackerFollow(groupId: String) = trackerCollect(groupId, "")

    fun trackerComment(sourceId: String, sourceName: String, content: String) {
        // The comment text is passed to the SDK and written to the log unchanged.
        if (isTrackerPrepared) {
            //用户账号ID。
            val phone = UserSaved.phone
            LogUtils.eTag(
                TAG,
                "commentaryLog ${StatisticsMainInit.commentaryLog(phone, sourceId, sourceName, content)} " +
                        "sourceId=$sourceId sourceName=$sourceName content=$content")
        }
    }

    /**
     * 新闻分享
     *
     * @param sourceId 资源 Id。
     * @param sourceName 资源名称。
     * @param channelId 分享渠道	参考： ShareType
     */
    fun trackerShare(sourceId: String, sourceName: String, channelId: Int) {
        // channelId is a ShareType code. A caller holding a platform name converts it first with
        // getTrackShareTypeV1; for example, QQ.NAME becomes 2.
        if (isTrackerPrepared) {
            //用户账号ID。
            val phone = UserSaved.phone
            LogUtils.eTag(
                TAG,
                "shareLog ${StatisticsMainInit.shareLog(phone, sourceId, sourceName, channelId)} " +
                        "sourceId=$sourceId sourceName=$sourceName channelId=$channelId" )
        }
    }

    /**
     * 新闻点赞
     *
     * @param sourceId 资源 Id。
     * @param sourceName 资源名称。
     * @param isLike 操作类型	1（点赞），2（取消点赞）
     */
    fun trackerLike(sourceId: String, sourceName: String, isLike: Boolean) {
        if (isTrackerPrepared) {
            //用户账号ID。
            val phone = UserSaved.phone
            // true maps to 1 and false to 2, the codes listed in the KDoc; an unlike therefore
            // sends 2.
            val operationType = if (isLike) 1 else 2
            LogUtils.eTag(
                TAG,
                "thumbsUpLog ${StatisticsMainInit.thumbsUpLog(phone, sourceId, sourceName, operationType)} " +
                        "sourceId=$sourceId sourceName=$sourceName operationType=$operationType")
        }
    }

    /**
     * 新闻视频播放时长：实时更新
     *
     * @param sourceId 参数资源 Id：播放对象的 id（视频播放：视频的 id，直播：直播的 id）。
     * @param sourceName 资源名称。
     * @param duration 时长。
     * @param isComplete 是否为完整播放一次。
     */
    fun trackerVideoPlayer(sourceId: String, sourceName: String, duration: Int, isComplete: Boolean) {
        if (isTrackerPrepared) {
            //用户账号ID。
            val phone = UserSaved.phone
            // duration is passed through unchanged, and isComplete becomes 1 or 0, computed once
            // for the SDK and again for the log.
            LogUtils.eTag(
                TAG,
                "newsVideoPlay ${StatisticsMainInit.newsVideoPlay(phone, sourceId, sourceName, duration, if (isComplete) 1 else 0)} " +
                        "sourceId=$sourceId sourceName=$sourceName duration=$duration completed=${if (isComplete) 1 else 0}")
        }
    }

    /**
     * 搜索
     *
     * @param searchKey 搜索关键字。
     */
    fun trackerSearch(searchKey: String) {
        if (isTrackerPrepared) {
            //用户账号ID。
            val phone = UserSaved.phone
            // The search key goes to the SDK and the log as given, including an empty string.
            LogUtils.eTag(
                TAG,
                "searchLog ${StatisticsMainInit.searchLog(phone, searchKey)} searchKey=$searchKey")
        }
    }

    /**
     * 开始播放电视直播：以一分钟一次的频率上传播放时长。
     *
     * @param channelId 频道 id。
     * @param channelName 频道名称。
     */
    fun trackerStartTV(channelId: String, channelName: String) {
        // Uses HEARTBEAT_60; the private overload builds and stores the timer.
        trackerStartTV(channelId, channelName, Heartbeat.HEARTBEAT_60)
    }

    /**
     * 开始播放电视直播
     *
     * @param channelId 频道 id。
     * @param channelName 频道名称。
     * @param hbLen 心跳间隔。
     */
    private fun trackerStartTV(channelId: String, channelName: String, hbLen: Heartbeat) {
        if (isTrackerPrepared) {
            // The old subscription is looked up before the new one is built, so a restart for the
            // same channel can still dispose it.
            val disposable = mTvDisposables[channelId]
            val seconds = hbLen.second
            // interval(0, seconds) ticks at once and then every seconds, and each tick sends
            // seconds as the duration, not a running total. If second is 60, a 150-second session
            // ticks at 0, 60 and 120 and reports 60 three times.
            val reduce = Flowable.interval(0, seconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    //用户账号ID。
                    val phone = UserSaved.phone
                    LogUtils.eTag(
                        TAG,
                        "tvPlay ${StatisticsMainInit.tvPlay(phone, channelId, channelName, seconds.toInt())} " +
                                "channelId=$channelId channelName=$channelName hbLen=$seconds")
                }
            // Without this branch a restart would overwrite the entry and lose the only handle to
            // the old timer, which would keep sending.
            if (disposable == null) {
                mTvDisposables[channelId] = reduce
            } else {
                // The old timer is disposed before its slot is overwritten with the new one.
                trackerStopTV(channelId)
                mTvDisposables[channelId] = reduce
            }
        }
    }

    /**
     * 结束播放电视直播
     *
     * @param channelId 频道 id。
     */
    fun trackerStopTV(channelId: String) {
        // If isTrackerPrepared has turned false since the start, nothing is disposed here and the
        // timer keeps reporting until release. Disposing also leaves the entry in the map.
        if (isTrackerPrepared) {
            val disposable = mTvDisposables[channelId]
            if (disposable != null && !disposable.isDisposed) {
                disposable.dispose()
            }
        }
    }

    /**
     * 开始播放新闻直播：以一分钟一次的频率上传播放时长。
     *
     * @param sourceId 资源 id。
     * @param sourceName 资源名称。
     */
    fun trackerStartLive(sourceId: String, sourceName: String) {
        // Same heartbeat scheme as the TV path, but it sends livePlay and stores into
        // mLiveDisposables.
        trackerStartLive(sourceId, sourceName, Heartbeat.HEARTBEAT_60)
    }

    /**
     * 开始播放新闻直播
     *
     * @param channelId 频道 id。
     * @param channelName 频道名称。
     * @param hbLen 心跳间隔。
     */
    private fun trackerStartLive(channelId: String, channelName: String, hbLen: Heartbeat) {
        if (isTrackerPrepared) {
            val disposable = mLiveDisposables[channelId]
            val seconds = hbLen.second
            // Ticks at 0 and then every seconds, each sending seconds as the duration; the ticks
            // are delivered on the main thread.
            val reduce = Flowable.interval(0, seconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    //用户账号ID。
                    val phone = UserSaved.phone
                    LogUtils.eTag(
                        TAG,
                        "livePlay ${StatisticsMainInit.livePlay(phone, channelId, channelName, seconds.toInt())} " +
                                "sourceId=$channelId sourceName=$channelName hbLen=$seconds")
                }
            // A restart disposes the previous live timer through trackerStopLive before replacing
            // it, so one id never has two live handles in the map.
            if (disposable == null) {
                mLiveDisposables[channelId] = reduce
            } else {
                trackerStopLive(channelId)
                mLiveDisposables[channelId] = reduce
            }
        }
    }

    /**
     * 结束播放新闻直播
     *
     * @param sourceId 资源 id。
     */
    fun trackerStopLive(sourceId: String) {
        if (isTrackerPrepared) {
            // Only a live entry is disposed; an entry that is missing or already disposed is left
            // alone.
            val disposable = mLiveDisposables[sourceId]
            if (disposable != null && !disposable.isDisposed) {
                disposable.dispose()
            }
        }
    }

    /**
     * 举报
     * @param sourceId 资源 id。
     * @param sourceContent 举报内容。
     */
    fun trackerReport(sourceId: String, sourceContent: String) {
        if (isTrackerPrepared) {
            //用户账号ID。
            val phone = UserSaved.phone
            // sourceContent is the report text and is sent and logged as given.
            LogUtils.eTag(
                TAG,
                "reportLog ${StatisticsMainInit.reportLog(phone, sourceId, sourceContent)} sourceId=$sourceId sourceContent=$sourceContent")
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // 直接在 Activity 停留的时长，不用单独开启和关闭
    /////////////////////////////////////////////////////////////////////////
    private fun trackerActivity() {
        // 监听 Activity 的创建和销毁来统计用户在 Activity 中的停留时间。
        ActivityUtils.addActivityLifecycleCallbacks(
            object : Utils.ActivityLifecycleCallbacks() {
                // DetailsWhitelist Activities send 0 on creation and 1 on destruction. The
                // measured visit therefore spans the whole Activity lifetime, including time in
                // the background.
                override fun onActivityCreated(activity: Activity) {
                    super.onActivityCreated(activity)
                    if (AnnotationUtils.isAnnotationPresent(
                            activity.javaClass.annotations, DetailsWhitelist::class.java
                        )
                    ) {
                        trackerActivityVisit(activity, 0)
                    }
                }

                override fun onActivityDestroyed(activity: Activity) {
                    super.onActivityDestroyed(activity)
                    if (AnnotationUtils.isAnnotationPresent(
                            activity.javaClass.annotations,
                            DetailsWhitelist::class.java
                        )
                    ) {
                        trackerActivityVisit(activity, 1)
                    }
                }
            })
    }

    /**
     * 新闻信息浏览时间
     *
     * @param activity
     * @param action 新闻信息操作	0：进前台，1：出前台
     */
    private fun trackerActivityVisit(activity: Activity, action: Int) {
        // resourceId and sourceTag come from the jumpId and jumpTag intent extras and default to
        // empty strings; action travels as the string "0" or "1" in sourceTagStr.
        if (isTrackerPrepared) {
            //用户账号ID。
            val phone = UserSaved.phone
            //资源 id。
            val resourceId: String = activity.intent.getStringExtra("jumpId") ?: ""
            //资源名称。
            val resourceName: String = getActivityTitle(activity) ?: ""
            //跳转到的地址 Id
            val sourceTag: String = activity.intent.getStringExtra("jumpTag") ?: ""
            val sourceTagStr = action.toString()
            // An Activity with no jumpId and an empty resolved title sends nothing.
            if (resourceId.isNotEmpty() || resourceName.isNotEmpty()) {
                LogUtils.eTag(
                    TAG,
                    "newsInfoVisit ${StatisticsMainInit.newsInfoVisit(phone, resourceId, resourceName, sourceTag, sourceTagStr)} " +
                            "sourceId=$resourceId sourceName=$resourceName sourceTag=$sourceTag action=$action")
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // 页面可见性，依赖 Activity
    /////////////////////////////////////////////////////////////////////////
    private fun loadPageDependentActivity() {
        // 注册全局 Activity 生命周期回调，统计带 PageTypeWhitelist 注解的 Activity 及 Fragment 的页面可见
        ActivityUtils.addActivityLifecycleCallbacks(
            object : Utils.ActivityLifecycleCallbacks() {
                override fun onActivityCreated(activity: Activity) {
                    super.onActivityCreated(activity)
                    // The fragment listener is attached to every FragmentActivity before the
                    // annotation check; each fragment is filtered later by its own
                    // PageTypeWhitelist annotation.
                    registerFragmentLifecycleListener(activity)
                    /////////////////////////////////////////////////////////////////////////
                    // 用于 Activity
                    /////////////////////////////////////////////////////////////////////////
                    if (AnnotationUtils.isAnnotationPresent(
                            activity.javaClass.annotations,
                            PageTypeWhitelist::class.java
                        )
                    ) {
                        trackerPageVisit(activity, 0)
                    }
                }

                override fun onActivityDestroyed(activity: Activity) {
                    super.onActivityDestroyed(activity)
                    // A PageTypeWhitelist Activity sends 1 at destruction, closing the visit
                    // opened with 0 at creation.
                    if (AnnotationUtils.isAnnotationPresent(
                            activity.javaClass.annotations,
                            PageTypeWhitelist::class.java
                        )
                    ) {
                        // 新闻信息浏览时间
                        trackerPageVisit(activity, 1)
                    }
                }

                /////////////////////////////////////////////////////////////////////////
                // 用于 Fragment
                /////////////////////////////////////////////////////////////////////////
                // 注册该 activity 中 fragment 的监听
                private val listenerMap: MutableMap<Context, FragmentLifecycleListener> = WeakHashMap()
                // listenerMap keys the listener weakly by its activity, so an entry does not keep
                // a destroyed activity alive.
                private fun registerFragmentLifecycleListener(activity: Activity) {
                    if (activity is FragmentActivity) {
                        val fm = activity.supportFragmentManager
                        // Each activity gets a fresh listener. Passing true to
                        // registerFragmentLifecycleCallbacks also covers fragments nested inside
                        // other fragments.
                        val listener = FragmentLifecycleListener()
                        // 存入到列表
                        listenerMap[activity] = listener
                        // 注册该 fragment 的监听，主要监听其可见
                        fm.registerFragmentLifecycleCallbacks(listener, true)
                    }
                }
            })
    }

    private fun trackerPageVisit(activity: Activity, action: Int) {
        // 新闻信息浏览时间
        val resourceId = activity.intent.getStringExtra("jumpId") ?: ""
        val resourceName: String = getActivityTitle(activity) ?: ""
        trackerPageVisitEvent(resourceId, resourceName, action)
    }

    private fun trackerPageVisit(fragment: Fragment, action: Int) {
        // 新闻信息浏览时间
        val resourceId: String = fragment.arguments?.getString("jumpId") ?: ""
        val resourceName: String = fragment.arguments?.getString("jumpTitle") ?: ""
        trackerPageVisitEvent(resourceId, resourceName, action)
    }

    /**
     * @param sourceId 资源 id。
     * @param sourceName 资源名称。
     * @param action 新闻信息操作	0：进前台，1：出前台
     */
    fun trackerPageVisitEvent(sourceId: String, sourceName: String, action: Int) {
        // Public, so a page can be reported without an Activity or Fragment; the same empty id and
        // name filter applies.
        if (isTrackerPrepared) {
            //用户账号ID。
            val phone = UserSaved.phone
            //跳转到的地址 Id
            val sourceTag = ""
            val sourceTagStr = action.toString()
            // At least one of id or name must be non-empty. For example, id "" with name "News" is
            // still sent.
            if (sourceId.isNotEmpty() || sourceName.isNotEmpty()) {
                LogUtils.eTag(
                    TAG,
                    "newsInfoVisit ${StatisticsMainInit.newsInfoVisit(phone, sourceId, sourceName, sourceTag, sourceTagStr)} " +
                            "sourceId=$sourceId sourceName=$sourceName sourceTag=$sourceTag action=$action")
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // 辅助方法
    /////////////////////////////////////////////////////////////////////////
    /**
     * 网络类型
     *
     * @return 0：运营商网络，1：WiFi
     */
    private val networkType: String
        get() = when (NetworkUtils.getNetworkType()) {
            // All cellular generations collapse to "0".
            NETWORK_2G, NETWORK_3G, NETWORK_4G, NETWORK_5G -> "0"
            NETWORK_WIFI -> "1"
            // Ethernet, unknown and no network all send an empty string.
            NETWORK_ETHERNET, NETWORK_UNKNOWN, NETWORK_NO -> ""
        }

    private fun getActivityTitle(activity: Activity): String? {
        var activityTitle = activity.intent.getStringExtra("jumpTitle")
        // Fallback order: a non-empty jumpTitle extra first. Otherwise the launch title string if
        // the activity's local class name equals the launcher activity name, else the activity's
        // title.
        if (activityTitle == null || activityTitle.isEmpty()) {
            activityTitle = if (activity.localClassName == ActivityUtils.getLauncherActivity()) {
                StringUtils.getString(R.string.str_title_launch)
            } else {
                activity.title.toString()
            }
        }
        return activityTitle
    }

    /////////////////////////////////////////////////////////////////////////
    // 监听 Fragment generated life cycle
    /////////////////////////////////////////////////////////////////////////
    private inner class FragmentLifecycleListener : FragmentManager.FragmentLifecycleCallbacks() {
        /**
         * Resume sends 0 and pause sends 1, so a fragment visit covers only its resumed span,
         * unlike Activities, which use create and destroy. A fragment that resumes and pauses
         * repeatedly sends one pair each time.
         */
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            super.onFragmentResumed(fm, f)
            if (AnnotationUtils.isAnnotationPresent(
                    f.javaClass.annotations, PageTypeWhitelist::class.java
                )
            ) {
                trackerPageVisit(f, 0)
            }
        }

        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
            super.onFragmentPaused(fm, f)
            if (AnnotationUtils.isAnnotationPresent(
                    f.javaClass.annotations,
                    PageTypeWhitelist::class.java
                )
            ) {
                // 新闻信息浏览时间
                trackerPageVisit(f, 1)
            }
        }
    }

    /**
     * Share channel codes passed as channelId to trackerShare; TYPE_UNKNOWN covers any platform
     * name getTrackShareTypeV1 does not match.
     */
    object ShareType {
        const val TYPE_WEIXIN = 0
        const val TYPE_WEIBO = 1
        const val TYPE_QQ = 2
        const val TYPE_UNKNOWN = 3
    }

    companion object {
        private const val TAG = "Tracker2Manager"

        /**
         * Double-checked locking. The volatile read lets the fast path skip the lock once the
         * instance exists, and the synchronized block checks again so two racing threads still
         * create only one instance.
         */
        @Volatile
        private var sInstance: Tracker2Manager? = null
        @JvmStatic
        fun getInstance(): Tracker2Manager {
            val s1 = sInstance
            if (s1 != null) {
                return s1
            }
            return synchronized(this@Companion) {
                sInstance ?: Tracker2Manager().also { sInstance = it }
            }
        }

        /**
         * Maps a ShareSDK platform name to its ShareType code; for example, Wechat.NAME gives 0.
         * Any other string, including other platform names, gives TYPE_UNKNOWN, which is 3.
         */
        fun String.getTrackShareTypeV1(): Int = when (this) {
            QQ.NAME -> ShareType.TYPE_QQ
            Wechat.NAME -> ShareType.TYPE_WEIXIN
            SinaWeibo.NAME -> ShareType.TYPE_WEIBO
            else -> ShareType.TYPE_UNKNOWN
        }
    }
}
