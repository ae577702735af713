/*
 * Collects app usage analytics and forwards them to the Statistics2MainInit reporting calls and to
 * AutoTracker. Every call is gated by isTrackerPrepared. initTracker must run first: it
 * initialises AutoTracker, installs two activity lifecycle observers and registers a background
 * listener, while trackerInit separately initialises Statistics2MainInit. The activity and
 * fragment observers time visible spans in milliseconds, convert them to whole seconds and report
 * visits; fragment visits and paused activities also go onto mTrackerPageStack, so the newest page
 * can be sent again as a background visit when the app leaves the foreground. TV and live playback
 * are reported by repeating RxJava heartbeats stored per id, and release disposes them together
 * with the listener and the page stack.
 */
package com.welmenia.media.style.utils.sobey

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.NetworkUtils.NetworkType
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.Utils.ActivityLifecycleCallbacks
import com.blankj.utilcode.util.Utils.OnAppStatusChangedListener
import com.example.sdk2.statisticssdk.Statistics2MainInit
import com.welmenia.media.base.BaseFragment
import com.welmenia.media.callback.OnFragmentVisibleListener
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.style.R
import com.welmenia.media.style.utils.sobey.annotations.DetailsWhitelist
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.utils.AnnotationUtils.isAnnotationPresent
import com.welmenia.media.utils.Heartbeat
import com.welmenia.media.utils.MetaDataTools as ManifestUtils
import com.welmenia.media.utils.PathUtils
import com.welmenia.media.utils.UserSaved
import com.sobey.tmkit.dev.track2.AutoTracker
import com.therouter.router.matchRouteMap
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.EmptyStackException
import java.util.Stack
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit

/**
 * Singleton obtained through getInstance. All state lives on that one instance, so every caller
 * shares the timing fields, the heartbeat maps and the page stack.
 */
@Deprecated("")
class TrackerManager private constructor() {

    /**
     * Live-type codes sent as the liveType argument of tvPlay and livePlay. getTrackerLiveTypeV2
     * produces them from a content type, and no content type there yields TYPE_SLOW.
     */
    object LiveType {
        /**
         * 1：普通直播
         */
        const val TYPE_COMMON = 1

        /**
         * 2：互动直播
         */
        const val TYPE_INTERACTION = 2

        /**
         * 3：广播直播
         */
        const val TYPE_RADIO = 3

        /**
         * 4：电视直播
         */
        const val TYPE_TV = 4

        /**
         * 5：慢直播
         */
        const val TYPE_SLOW = 5
    }

    /**
     * Source-type codes passed as strings in the sourceType argument of the reporting calls;
     * getTrackerSourceTypeV2 picks one from a content type.
     */
    object SourceType {
        const val TYPE_VIDEO = "0"
        const val TYPE_TOPIC = "1"
        const val TYPE_LIVING = "2"
        const val TYPE_TV = "3"
        const val TYPE_NEWS = "4"
        const val TYPE_RADIO = "5"
        const val TYPE_REPORT = "6"
        const val TYPE_APPLY = "7"
        const val TYPE_MALL = "8"
        const val TYPE_HEADLINES = "9"
    }

    /**
     * Share-channel codes returned by getTrackShareTypeV2 from a share platform name.
     */
    object ShareType {
        /**
         * 微信分享
         */
        const val TYPE_WEIXIN = 0

        /**
         * 微博分享
         */
        const val TYPE_WEIBO = 1

        /**
         * QQ分享
         */
        const val TYPE_QQ = 2

        /**
         * 其它
         */
        const val TYPE_UNKNOWN = 3

    }

    /**
     * Epoch seconds when the app last came to the foreground. trackerForeground sets it, and it is
     * reset to zero after each background report.
     */
    private var mStartTime: Long = 0L
    /**
     * Seconds spent in the foreground in the current session. The background callback computes it
     * before trackerStop reads it, and every foreground sets it back to zero.
     */
    private var mInForegroundDuration: Long = 0L
    /**
     * Kept so that release can unregister exactly the instance that
     * registerAppStatusChangedListener added.
     */
    private var mTrackerOnAppStatusChangedListener: TrackerOnAppStatusChangedListener? = null

    // heartbeat subscriptions, key is channel id.
    private val mTvDisposables: MutableMap<String, Disposable> = mutableMapOf()

    // heartbeat subscriptions, key is source id.
    private val mLiveDisposables: MutableMap<String, Disposable> = mutableMapOf()

    /**
     * Most recently seen pages, newest on top. addPageTrack moves a repeated model to the top
     * instead of duplicating it, and the background listener reads only the top entry.
     */
    private val mTrackerPageStack: Stack<PageModel> = Stack()


    /**
     * All four conditions must hold: a tracker code and an app id present in the manifest data,
     * the agreement accepted in settings, and tracking enabled in the global config. Every
     * reporting method returns silently when this is false, so nothing is sent before the
     * agreement is accepted.
     */
    private fun isTrackerPrepared(): Boolean {
        return ManifestUtils.getTrackerCode().isNotEmpty()
                && MMKVAppSettings.isAgreement
                && GlobalConfig.getInstance().isSobeyTrackEnable()
                && ManifestUtils.getTrackerAppId().isNotEmpty()
    }


    /**
     * Must run before any lifecycle-based tracking works, because it installs the activity
     * observers and the app status listener. When isTrackerPrepared is false nothing is
     * registered, and later lifecycle events produce no reports. AutoTracker.init runs before
     * setAppId and enableClickEvent because those go through the initialised instance.
     */
    fun initTracker(application: Application) {
        if (isTrackerPrepared()) {
            AutoTracker.init(application)
            AutoTracker.getInstance().setAppId(ManifestUtils.getTrackerAppId())
            AutoTracker.enableClickEvent(true)
            trackerActivity()
            loadPageDependentActivity()
            registerAppStatusChangedListener()
        }
    }

    /**
     * Disposes every running TV and live heartbeat, empties both maps, unregisters the background
     * listener and clears the page stack. After this, start calls create fresh heartbeats.
     */
    fun release() {
        mTvDisposables.values.forEach { it.dispose() }
        mTvDisposables.clear()
        mLiveDisposables.values.forEach { it.dispose() }
        mLiveDisposables.clear()
        unregisterAppStatusChangedListener()
        mTrackerPageStack.clear()
    }


    /**
     * Joins the event name and every entry into one line, for example "appStart: channelName=x ",
     * with a trailing space after the last pair. Each value is rendered with toString, and the
     * line goes through logi, so it appears only in debug builds.
     */
    fun logger(method: String, map: Map<String, Any>) {
        val statistics: StringBuilder = StringBuilder()
        statistics.append(method).append(": ")
        map.entries.forEach {
            statistics.append(it.key).append("=").append(it.value.toString()).append(" ")
        }
        logi(statistics.toString())
    }

    /**
     * Initialises Statistics2MainInit with the tracker code as area id, the version name, the
     * current network label and the channel name. setNetType is called before SDKInit with the
     * same label. This is independent of initTracker but gated by the same isTrackerPrepared
     * check.
     */
    fun trackerInit(context: Context) {
        if (isTrackerPrepared()) {
            val areaId: String = ManifestUtils.getTrackerCode()
            val appVersion: String = AppUtils.getAppVersionName()
            val networkType: String = getNetworkType()
            val channelName: String = ManifestUtils.getChannelName()
            Statistics2MainInit.setNetType(networkType)
            Statistics2MainInit.SDKInit(context, areaId, appVersion, networkType, channelName)
            logger(
                "SDKInit",
                mapOf<String, Any>(
                    "areaId" to areaId,
                    "appVersion" to appVersion,
                    "networkType" to networkType,
                    "channelName" to channelName
                )
            )
        }
    }

    /**
     * Starts a new foreground session: records the start in seconds, clears the previous duration
     * and reports appStart.
     */
    fun trackerForeground() {
        mStartTime = TimeUtils.getNowMills() / 1000
        mInForegroundDuration = 0
        trackerStart()
    }

    /**
     * Pairs each foreground with a background report. On background the duration is computed
     * first, then trackerStop reads both mStartTime and that duration, and only afterwards is
     * mStartTime reset. Reversing these steps would send a start time of zero. Example: foreground
     * at 1000 s and background at 1060 s give a duration of 60 and appStop(1000, 60).
     */
    fun registerAppLifeCycle() {
        AppUtils.registerAppStatusChangedListener(object : Utils.OnAppStatusChangedListener {
            override fun onForeground(activity: Activity) {
                trackerForeground()
            }

            override fun onBackground(activity: Activity) {
                val endTime: Long = TimeUtils.getNowMills() / 1000
                mInForegroundDuration = endTime - mStartTime
                trackerStop()
                mStartTime = 0
            }

        })
    }

    /**
     * Reports appStart with the manifest channel name, then logs either the sent values or an
     * error line, depending on the boolean the SDK returns.
     */
    private fun trackerStart() {
        if (isTrackerPrepared()) {
            val channelName: String = ManifestUtils.getChannelName()
            if (Statistics2MainInit.appStart(channelName)) {
                logger("appStart", mapOf<String, Any>("channelName" to channelName))
            } else {
                loge("AppStart error")
            }
        }
    }

    /**
     * coerceAtMost keeps the reported start no later than now, so a start stamp in the future is
     * clamped to the current second. Both values are narrowed to Int for appStop.
     */
    private fun trackerStop() {
        if (isTrackerPrepared()) {
            val endTime: Long = TimeUtils.getNowMills() / 1000
            val min: Long = mStartTime.coerceAtMost(endTime)
            if (Statistics2MainInit.appStop(min.toInt(), mInForegroundDuration.toInt())) {
                logger(
                    "appStop",
                    mapOf<String, Any>(
                        "startTime" to min.toString(),
                        "timeLength" to mInForegroundDuration
                    )
                )
            } else {
                loge("AppStop error")
            }
        }
    }

    /**
     * Reports a login as operate type 1 with the stored phone number. It then pushes the stored
     * profile into AutoTracker through trackerUser, whether or not the report succeeded.
     */
    fun trackerLogin() {
        if (isTrackerPrepared()) {
            val phoneNumber: String = UserSaved.getPhone()
            val operateType = 1
            if (Statistics2MainInit.appLogin(phoneNumber, operateType)) {
                logger(
                    "appLogin",
                    mapOf<String, Any>(
                        "phoneNumber" to phoneNumber,
                        "operateType" to operateType
                    )
                )
            } else {
                loge("AppLogin error")
            }
            trackerUser()
        }
    }

    /**
     * Copies the saved user profile into an AutoTracker user; when no profile is saved, nothing is
     * set. nickName fills both userName and realName, and the avatar goes through
     * PathUtils.absolutePath. sex is 1 only when sexDesc equals "男"; any other value, null
     * included, gives 2.
     */
    private fun trackerUser() {
        if (isTrackerPrepared()) {
            val userInfo: com.welmenia.media.model.UserInfo? = UserSaved.getUserInfo()
            userInfo?.run {
                AutoTracker.getInstance().setUser(com.sobey.tmkit.dev.track2.model.UserInfo().apply {
                    this.userCode = userId
                    this.userName = nickName
                    this.realName = nickName
                    this.mobile = phone
                    this.headPic = PathUtils.absolutePath(avatar)
                    this.origin = ""
                    this.sex = if (sexDesc.equals("男")) 1 else 2
                })
            }
        }
    }

    /**
     * Sends operate type 2 through the same appLogin call that login uses. Unlike trackerLogin, it
     * does not touch the AutoTracker user.
     */
    fun trackerLogout() {
        if (isTrackerPrepared()) {
            val phoneNumber: String = UserSaved.getPhone()
            val operateType = 2
            if (Statistics2MainInit.appLogin(phoneNumber, operateType)) {
                logger(
                    "appLogin",
                    mapOf<String, Any>(
                        "phoneNumber" to phoneNumber,
                        "operateType" to operateType
                    )
                )
            } else {
                loge("AppLogout error")
            }
        }
    }

    /**
     * Reports adding (true) or removing (false) a collection of a source, passing isCollect
     * unchanged as the operation flag.
     */
    fun trackerCollect(
        sourceId: String, sourceName: String, sourceType: String, isCollect: Boolean
    ) {
        if (isTrackerPrepared()) {
            val phoneNumber: String = UserSaved.getPhone()
            val operation: Boolean = isCollect
            if (Statistics2MainInit.newsInfoCollect(
                    phoneNumber, sourceId, sourceName, sourceType, operation
                )
            ) {
                logger(
                    "newsInfoCollect",
                    mapOf<String, Any>(
                        "phoneNumber" to phoneNumber,
                        "sourceId" to sourceId,
                        "sourceName" to sourceName,
                        "sourceType" to sourceType,
                        "operationType" to operation
                    )
                )
            } else {
                loge("CollectLog error")
            }
        }
    }

    /** A subscription (collect or follow) of the source. */
    fun trackerSubscribeSubscribe(sourceId: String, sourceName: String, sourceType: String) =
        trackerCollect(sourceId, sourceName, sourceType, true)

    /**
     * Sends the same subscription report with an empty source name.
     */
    fun trackerSubscribeSubscribe(sourceId: String, sourceType: String) = trackerSubscribeSubscribe(sourceId, "", sourceType)

    /** A subscription of the source cancelled. */
    fun trackerUnsubscribeSubscribe(sourceId: String, sourceName: String, sourceType: String) =
        trackerCollect(sourceId, sourceName, sourceType, false)

    /**
     * Reports a comment together with its text; the debug line writes the text under the key
     * discussContent.
     */
    fun trackerComment(sourceId: String, sourceName: String, content: String, sourceType: String) {
        if (isTrackerPrepared()) {
            val phoneNumber: String = UserSaved.getPhone()
            if (Statistics2MainInit.commentaryLog(
                    phoneNumber, sourceId, sourceName, content, sourceType
                )
            ) {
                logger(
                    "commentaryLog",
                    mapOf<String, Any>(
                        "phoneNumber" to phoneNumber,
                        "sourceId" to sourceId,
                        "sourceName" to sourceName,
                        "sourceType" to sourceType,
                        "discussContent" to content
                    )
                )
            } else {
                loge("CommentLog error")
            }
        }
    }

    /**
     * Reports a share of a source on the given channel with the stored phone number; a failed call
     * only writes a debug error line.
     */
    fun trackerShare(sourceId: String, sourceName: String, channelId: Int, sourceType: String) {
        if (isTrackerPrepared()) {
            val phoneNumber: String = UserSaved.getPhone()
            if (Statistics2MainInit.shareLog(
                    phoneNumber, sourceId, sourceName, channelId, sourceType
                )
            ) {
                logger(
                    "shareLog",
                    mapOf<String, Any>(
                        "phoneNumber" to phoneNumber,
                        "sourceId" to sourceId,
                        "sourceName" to sourceName,
                        "sourceType" to sourceType,
                        "channelId" to channelId
                    )
                )
            } else {
                loge("ShareLog error")
            }
        }
    }

    /**
     * Reports a like or an unlike of a source; a failed call only writes a debug error line.
     */
    fun trackerLike(sourceId: String, sourceName: String, isLike: Boolean, sourceType: String) {
        if (isTrackerPrepared()) {
            val phoneNumber: String = UserSaved.getPhone()
            // 1：点赞， 2：取消
            val operateType: Int = if (isLike) 1 else 2
            if (Statistics2MainInit.thumbsUpLog(
                    phoneNumber, sourceId, sourceName, operateType, sourceType
                )
            ) {
                logger(
                    "thumbsUpLog",
                    mapOf<String, Any>(
                        "phoneNumber" to phoneNumber,
                        "sourceId" to sourceId,
                        "sourceName" to sourceName,
                        "sourceType" to sourceType,
                        "operationType" to operateType
                    )
                )
            } else {
                loge("LikeLog error")
            }
        }
    }

    /**
     * Reports a video play with its duration and completion flag. The debug line carries the
     * completion flag but not the duration.
     */
    fun trackerVideoPlayer(sourceId: String, sourceName: String, duration: Int, isComplete: Boolean) {
        if (isTrackerPrepared()) {
            val phoneNumber: String = UserSaved.getPhone()
            if (Statistics2MainInit.newsVideoPlay(
                    phoneNumber, sourceId, sourceName, duration, isComplete
                )
            ) {
                logger(
                    "newsVideoPlay",
                    mapOf<String, Any>(
                        "phoneNumber" to phoneNumber,
                        "sourceId" to sourceId,
                        "sourceName" to sourceName,
                        "completed" to isComplete
                    )
                )
            } else {
                loge("VideoPlayLog error")
            }
        }
    }

    /**
     * Reports a search term together with the stored phone number.
     */
    fun trackerSearch(searchKey: String) {
        if (isTrackerPrepared()) {
            val phoneNumber: String = UserSaved.getPhone()
            if (Statistics2MainInit.searchLog(phoneNumber, searchKey)) {
                logger(
                    "searchLog",
                    mapOf<String, Any>("phoneNumber" to phoneNumber, "searchKey" to searchKey)
                )
            } else {
                loge("SearchLog error")
            }
        }
    }

    /**
     * Public entry for TV playback. It converts the content type to a live type with
     * getTrackerLiveTypeV2 and starts a heartbeat at the HEARTBEAT_60 period; for example, content
     * type 28 yields TYPE_TV.
     */
    fun trackerStartTV(channelId: String, channelName: String, contentType: Int) {
        val liveType: Int = getTrackerLiveTypeV2(contentType)
        trackerStartTV(channelId, channelName, Heartbeat.HEARTBEAT_60, liveType)
    }

    /**
     * Starts a repeating tvPlay report for one channel. Flowable.interval with an initial delay of
     * 0 fires once immediately and then every heartbeat.second seconds, observed on the main
     * thread, and each tick sends the period itself as the play length. At most one heartbeat runs
     * per channel id: an existing one is disposed through trackerStopTV and its map entry is
     * overwritten. The new heartbeat runs until trackerStopTV or release disposes it.
     */
    private fun trackerStartTV(
        channelId: String, channelName: String, heartbeat: Heartbeat, liveType: Int
    ) {
        if (isTrackerPrepared()) {
            // Looked up before the new subscription is built, so the older heartbeat for this
            // channel can be stopped once the new one exists.
            val disposable: Disposable? = mTvDisposables[channelId]
            val hbLen = heartbeat.second
            val temp: Disposable = Flowable.interval(0, hbLen, TimeUnit.SECONDS)
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe {
                    val phoneNumber: String = UserSaved.getPhone()
                    if (Statistics2MainInit.tvPlay(
                            phoneNumber, channelId, channelName, hbLen.toInt(), liveType
                        )
                    ) {
                        logger(
                            "tvPlay", mapOf<String, Any>(
                                "phoneNumber" to phoneNumber,
                                "channelId" to channelId,
                                "channelName" to channelName,
                                "hbLen" to hbLen,
                                "liveType" to liveType,
                            )
                        )
                    } else {
                        loge("TvPlayLog error")
                    }
                }
            if (disposable == null) {
                mTvDisposables[channelId] = temp
            } else {
                trackerStopTV(channelId)
                mTvDisposables[channelId] = temp
            }
        }
    }

    /**
     * Disposes the channel's heartbeat when it is still active and logs the removal. Unknown or
     * already disposed ids do nothing.
     */
    fun trackerStopTV(channelId: String) {
        if (isTrackerPrepared()) {
            val disposable: Disposable? = mTvDisposables[channelId]
            if (disposable != null && !disposable.isDisposed) {
                disposable.dispose()
                logi("tvPlay: remove channel id $channelId")
            }
        }
    }

    /**
     * Live counterpart of trackerStartTV. It maps the content type to a live type (3 becomes
     * TYPE_INTERACTION, unlisted types become TYPE_COMMON) and uses the HEARTBEAT_60 period.
     */
    fun trackerStartLive(sourceId: String, sourceName: String, contentType: Int) {
        val liveType: Int = getTrackerLiveTypeV2(contentType)
        trackerStartLive(sourceId, sourceName, Heartbeat.HEARTBEAT_60, liveType)
    }

    /**
     * Same heartbeat scheme as the TV variant, but keyed by source id in mLiveDisposables and
     * reported through livePlay. A second start for the same source disposes the first heartbeat
     * and replaces it.
     */
    private fun trackerStartLive(
        sourceId: String, sourceName: String, heartbeat: Heartbeat, liveType: Int
    ) {
        if (isTrackerPrepared()) {
            val disposable: Disposable? = mLiveDisposables[sourceId]
            val hbLen = heartbeat.second
            val temp: Disposable = Flowable.interval(0, hbLen, TimeUnit.SECONDS)
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe {
                    val phoneNumber: String = UserSaved.getPhone()
                    if (Statistics2MainInit.livePlay(
                            phoneNumber, sourceId, sourceName, hbLen.toInt(), liveType
                        )
                    ) {
                        logger(
                            "tvPlay", mapOf<String, Any>(
                                "phoneNumber" to phoneNumber,
                                "sourceId" to sourceId,
                                "sourceName" to sourceName,
                                "hbLen" to hbLen,
                                "liveType" to liveType
                            )
                        )
                    } else {
                        loge("LivePlayLog error")
                    }
                }
            if (disposable == null) {
                mLiveDisposables[sourceId] = temp
            } else {
                trackerStopLive(sourceId)
                mLiveDisposables[sourceId] = temp
            }
        }
    }

    /**
     * Disposes the live heartbeat for this source if it is still running; absent or disposed
     * entries are ignored.
     */
    fun trackerStopLive(sourceId: String) {
        if (isTrackerPrepared()) {
            val disposable: Disposable? = mLiveDisposables[sourceId]
            if (disposable != null && !disposable.isDisposed) {
                disposable.dispose()
                logi("livePlay: remove live id $sourceId")
            }
        }
    }

    /**
     * Sends a report entry. A null blTitle is handed to reportLog as null, while the debug line
     * shows it as an empty string.
     */
    fun trackerReport(sourceId: String, sourceContent: String, blTitle: String?) {
        if (isTrackerPrepared()) {
            val phoneNumber: String = UserSaved.getPhone()
            if (Statistics2MainInit.reportLog(phoneNumber, sourceId, sourceContent, blTitle)) {
                logger(
                    "tvPlay", mapOf<String, Any>(
                        "phoneNumber" to phoneNumber,
                        "sourceId" to sourceId,
                        "sourceContent" to sourceContent,
                        "blTitle" to (blTitle?.toString() ?: ""),
                    )
                )
            } else {
                loge("ReportLog error")
            }
        }
    }

    /**
     * Measures how long activities annotated with DetailsWhitelist stay visible, and reports a
     * visit when they are destroyed. Time is summed in milliseconds over every resume-pause span
     * and sent in whole seconds. For example, visible from 0 to 3000 ms and again from 10000 to
     * 12500 ms totals 5500 ms, reported as 5. Both maps use weak keys, so entries for collected
     * activities disappear on their own.
     */
    private fun trackerActivity() {
        ActivityUtils.addActivityLifecycleCallbacks(
            object : ActivityLifecycleCallbacks() {
                private val resumeTimeMap = WeakHashMap<Context, Long>()
                private val durationMap = WeakHashMap<Context, Long>()

                override fun onActivityCreated(activity: Activity) {
                    super.onActivityCreated(activity)
                    if (activity.javaClass.annotations.isAnnotationPresent(
                            DetailsWhitelist::class.java
                        )
                    ) {
                        // Starts the running total at zero on creation, so a later pause adds to a
                        // known value.
                        durationMap[activity] = 0L
                    }
                }

                override fun onActivityResumed(activity: Activity) {
                    super.onActivityResumed(activity)
                    if (activity.javaClass.annotations.isAnnotationPresent(
                            DetailsWhitelist::class.java
                        )
                    ) {
                        // Stamps the start of the current visible span; onActivityPaused subtracts
                        // it from the pause time.
                        resumeTimeMap[activity] = System.currentTimeMillis()
                    }
                }

                override fun onActivityPaused(activity: Activity) {
                    super.onActivityPaused(activity)
                    if (activity.javaClass.annotations.isAnnotationPresent(
                            DetailsWhitelist::class.java
                        )
                    ) {
                        val duration: Long = durationMap[activity] ?: 0L
                        val resumeTime: Long = resumeTimeMap[activity] ?: 0L
                        // Accumulates rather than replaces, so several resume-pause cycles within
                        // one activity instance add up.
                        durationMap[activity] = duration + (System.currentTimeMillis() - resumeTime)
                    }
                }

                override fun onActivityDestroyed(activity: Activity) {
                    super.onActivityDestroyed(activity)
                    if (activity.javaClass.annotations.isAnnotationPresent(
                            DetailsWhitelist::class.java
                        )
                    ) {
                        val duration: Long = durationMap[activity] ?: 0L
                        // Integer division drops the remainder, so less than one second of
                        // visibility is reported as 0. The entries are removed after reporting, so
                        // the maps hold only live activities.
                        trackerActivityVisit(activity, (duration / 1000).toInt())
                        resumeTimeMap.remove(activity)
                        durationMap.remove(activity)
                    }
                }
            })
    }

    /**
     * Builds a content visit from the activity's intent extras. When the activity is the class
     * routed at /webview/container and carries no jumpId, sourceId becomes "H5". The contentType
     * extra picks the source type; it defaults to 0, which getTrackerSourceTypeV2 maps to
     * TYPE_NEWS. The visit is sent only when the id or the title is non-empty, always with operate
     * type "1".
     */
    private fun trackerActivityVisit(activity: Activity, duration: Int) {
        if (isTrackerPrepared()) {
            val routeItem = matchRouteMap("/webview/container")
            val container = routeItem?.className

            var sourceId = activity.intent.getStringExtra("jumpId") ?: ""
            if (container == activity.javaClass.name && sourceId.isEmpty()) {
                sourceId = "H5"
            }
            val sourceName: String = getActivityTitle(activity) ?: ""
            val sourceTag = activity.intent.getStringExtra("jumpTag") ?: ""
            val channelId = activity.intent.getStringExtra("columnId") ?: ""
            val contentType = activity.intent.getIntExtra("contentType", 0)
            val sourceType: String = getTrackerSourceTypeV2(contentType)
            val phoneNumber: String = UserSaved.getPhone()
            val operateType: String = "1"
            if (sourceId.isNotEmpty() || sourceName.isNotEmpty()) {
                if (Statistics2MainInit.newsInfoVisit(
                        phoneNumber,
                        sourceId,
                        sourceName,
                        sourceTag,
                        operateType,
                        channelId,
                        duration,
                        sourceType
                    )
                ) {
                    logger(
                        "newsInfoVisit", mapOf<String, Any>(
                            "phoneNumber" to phoneNumber,
                            "sourceId" to sourceId,
                            "sourceName" to sourceName,
                            "sourceTag" to sourceTag,
                            "channelId" to channelId,
                            "duration" to duration,
                            "sourceType" to sourceType
                        )
                    )
                } else {
                    loge("NewsInfoVisit error")
                }
            }
        }
    }

    /**
     * With fragment
     */
    private fun loadPageDependentActivity() {
        // Registers a FragmentLifecycleListener for every FragmentActivity. For activities
        // annotated with PageTypeWhitelist it times visibility the way trackerActivity does, but
        // each pause also pushes the running total onto the page stack. Destruction then reports a
        // page visit through trackerPageVisit.
        ActivityUtils.addActivityLifecycleCallbacks(
            object : ActivityLifecycleCallbacks() {
                // Holds one fragment listener per activity under a weak key, so the map does not
                // keep the activity alive.
                private val listenerMap =
                    WeakHashMap<Context, FragmentLifecycleListener>()
                private val resumeTimeMap = WeakHashMap<Context, Long>()
                private val durationMap = WeakHashMap<Context, Long>()

                override fun onActivityCreated(activity: Activity) {
                    super.onActivityCreated(activity)
                    // Registered on creation, so fragments added from the start of the activity's
                    // life are observed.
                    registerFragmentLifecycleListener(activity)

                    if (activity.javaClass.annotations.isAnnotationPresent(
                            PageTypeWhitelist::class.java
                        )
                    ) {
                        durationMap[activity] = 0L
                    }
                }

                override fun onActivityResumed(activity: Activity) {
                    super.onActivityResumed(activity)
                    if (activity.javaClass.annotations.isAnnotationPresent(
                            PageTypeWhitelist::class.java
                        )
                    ) {
                        resumeTimeMap[activity] = System.currentTimeMillis()
                    }
                }

                override fun onActivityPaused(activity: Activity) {
                    super.onActivityPaused(activity)
                    if (activity.javaClass.annotations.isAnnotationPresent(
                            PageTypeWhitelist::class.java
                        )
                    ) {
                        val duration: Long = durationMap[activity] ?: 0L
                        val resumeTime: Long = resumeTimeMap[activity] ?: 0L
                        // The total grows with each cycle and is pushed as it stands. For example,
                        // 4000 ms and then a further 3000 ms push 4 and then 7 seconds; these are
                        // two different PageModel values, because timeLength takes part in
                        // equality.
                        val by: Long = duration + (System.currentTimeMillis() - resumeTime)
                        durationMap[activity] = by
                        loadPageActivityBackground(activity, (by / 1000).toInt())
                    }
                }

                override fun onActivityDestroyed(activity: Activity) {
                    super.onActivityDestroyed(activity)
                    if (activity.javaClass.annotations.isAnnotationPresent(
                            PageTypeWhitelist::class.java
                        )
                    ) {
                        val duration: Long = durationMap[activity] ?: 0L
                        // Destruction reports the full accumulated time as a foreground page
                        // visit; zero-second totals are dropped inside trackerPageVisit.
                        trackerPageVisit(activity, (duration / 1000).toInt())
                        resumeTimeMap.remove(activity)
                        durationMap.remove(activity)
                    }
                }

                // Only FragmentActivity has a support fragment manager. Passing true also observes
                // fragments nested in child fragment managers.
                private fun registerFragmentLifecycleListener(activity: Activity) {
                    if (activity is FragmentActivity) {
                        val fragmentManager = activity.supportFragmentManager
                        val temp = FragmentLifecycleListener()
                        listenerMap[activity] = temp
                        fragmentManager.registerFragmentLifecycleCallbacks(temp, true)
                    }
                }
            })
    }

    /**
     * Activity page visit: the id comes from jumpId and the title from getActivityTitle. Nothing
     * is sent unless at least one whole second was measured.
     */
    private fun trackerPageVisit(activity: Activity, timeLength: Int) {
        val sourceId = activity.intent.getStringExtra("jumpId") ?: ""
        val sourceName: String = getActivityTitle(activity) ?: ""
        if (timeLength > 0) {
            trackerPageVisitEvent(sourceId, sourceName, timeLength)
        }
    }

    /**
     * Records a paused activity on the page stack, never as a home page, and only when its total
     * is at least one second. Nothing is sent to the SDK here.
     */
    private fun loadPageActivityBackground(activity: Activity, timeLength: Int) {
        val sourceId = activity.intent.getStringExtra("jumpId") ?: ""
        val sourceName: String = getActivityTitle(activity) ?: ""
        if (timeLength > 0) {
            addPageTrack(PageModel(sourceId, sourceName, timeLength, false))
        }
    }


    /**
     * Fragment page visit: the id and title come from the arguments, and the id becomes "H5" when
     * the fragment is the class routed at /webview/column and has no jumpId. With a positive time
     * the visit is sent at once as a foreground visit and also pushed onto the page stack, so it
     * can be sent again as a background visit. Missing arguments give an empty id and title and
     * isHomePage false.
     */
    private fun trackerPageVisit(fragment: Fragment, timeLength: Int) {
        val column = matchRouteMap("/webview/column")
        val columnPage = column?.className

        var sourceId = fragment.arguments?.getString("jumpId") ?: ""
        if (columnPage == fragment.javaClass.name && sourceId.isEmpty()) {
            sourceId = "H5"
        }
        val sourceName = fragment.arguments?.getString("jumpTitle") ?: ""
        val isHomePage: Boolean = fragment.arguments?.getBoolean("isHomePage", false) == true
        if (timeLength > 0) {
            trackerPageVisitEvent(sourceId, sourceName, timeLength, isHomePage = isHomePage)
            addPageTrack(PageModel(sourceId, sourceName, timeLength, isHomePage))
        }
    }

    /**
     * Reports the start of a page visit with a time length of zero; a null id or name becomes an
     * empty string.
     */
    fun trackerStartPageVisitEvent(sourceId: String?, sourceName: String?) = trackerPageVisitEvent(sourceId ?: "", sourceName ?: "")

    /**
     * Central page report. isForeground chooses the operate type, isHomePage is sent as 1 or 0,
     * and action is sent as its decimal string. Calls with both id and name empty are dropped. The
     * defaults describe a foreground, non-home view with action 1.
     */
    fun trackerPageVisitEvent(
        sourceId: String,
        sourceName: String,
        timeLength: Int = 0,
        isForeground: Boolean = true,
        isHomePage: Boolean = false,
        action: Int = 1
    ) {
        if (isTrackerPrepared()) {
            val phoneNumber: String = UserSaved.getPhone()
            // 1：前台, 2：后台
            val operateType: Int = if (isForeground) 1 else 2
            if (sourceId.isNotEmpty() || sourceName.isNotEmpty()) {
                if (Statistics2MainInit.pageInfoVisit(
                        phoneNumber, sourceId, sourceName, timeLength,
                        operateType, if (isHomePage) 1 else 0, action.toString()
                    )
                ) {
                    logger(
                        "pageInfoVisit", mapOf<String, Any>(
                            "phoneNumber" to phoneNumber,
                            "sourceId" to sourceId,
                            "sourceName" to sourceName,
                            "timeLength" to timeLength,
                            "type" to operateType,
                            "isHome" to if (isHomePage) 1 else 0,
                            "action" to action,
                        )
                    )
                } else {
                    loge("PageInfoVisit error")
                }
            }
        }
    }


    /**
     * Registers the background listener and keeps the instance so it can be unregistered later.
     */
    private fun registerAppStatusChangedListener() {
        mTrackerOnAppStatusChangedListener = TrackerOnAppStatusChangedListener()
        AppUtils.registerAppStatusChangedListener(mTrackerOnAppStatusChangedListener!!)
    }

    /**
     * Does nothing when registerAppStatusChangedListener never ran.
     */
    private fun unregisterAppStatusChangedListener() {
        mTrackerOnAppStatusChangedListener?.let {
            AppUtils.unregisterAppStatusChangedListener(it)
        }
    }


    /**
     * Keeps each page once: an equal model already in the stack is removed from its position and
     * pushed again, so it ends up on top. Equality is the data class one, so the same page with a
     * different time length counts as a new entry, and both stay.
     */
    private fun addPageTrack(model: PageModel) {
        if (mTrackerPageStack.contains(model).not()) {
            mTrackerPageStack.push(model)
        } else {
            mTrackerPageStack.remove(model)
            mTrackerPageStack.push(model)
        }
    }

    /**
     * Snapshot of one page visit on the stack; equality covers all four fields.
     */
    private data class PageModel(
        val sourceId: String,
        val sourceName: String,
        val timeLength: Int,
        val isHomePage: Boolean
    )

    companion object {
        private const val TAG = "TrackerManager"

        /** The source type of news, for trackers called without a content type. */
        const val TRACKER_SOURCE_TYPE_NEWS = SourceType.TYPE_NEWS

        /**
         * 2G 3G 4G 5G WiFi none
         */
        private fun getNetworkType(): String {
            // Maps the utility's network type to a label. No connection, unknown and ethernet all
            // produce an empty string, so SDKInit receives "" in those cases.
            val networkType = NetworkUtils.getNetworkType()
            return when (networkType) {
                NetworkType.NETWORK_2G -> "2G"
                NetworkType.NETWORK_3G -> "3G"
                NetworkType.NETWORK_4G -> "4G"
                NetworkType.NETWORK_5G -> "5G"
                NetworkType.NETWORK_WIFI -> "WiFi"
                NetworkType.NETWORK_NO, NetworkType.NETWORK_UNKNOWN, NetworkType.NETWORK_ETHERNET -> ""
            }
        }

        /**
         * Volatile, so a thread that skips the lock still sees a fully published instance.
         */
        @Volatile
        private var cachedInstance: TrackerManager? = null

        /**
         * Double-checked locking: the fast path reads cachedInstance without locking, and the
         * second check inside synchronized keeps two threads from each creating an instance.
         */
        @JvmStatic
        fun getInstance(): TrackerManager
            = cachedInstance ?: synchronized(this) {
                cachedInstance ?: TrackerManager().also {
                    cachedInstance = it
                }
            }

        /**
         * Resolves the title in order. A non-empty jumpTitle extra wins; otherwise the launcher
         * activity gets the str_title_launch string and any other activity gets its own title.
         * return@run leaves only the run block, not the function.
         */
        private fun getActivityTitle(activity: Activity): String? {
            return activity.intent.getStringExtra("jumpTitle").run {
                if (!this.isNullOrEmpty()) return@run this

                if (activity.localClassName == ActivityUtils.getLauncherActivity()) {
                    StringUtils.getString(R.string.str_title_launch)
                } else {
                    activity.title.toString()
                }
            }
        }


        /**
         * 0：视频类， 1：专题类， 2：直播类， 3：电视台， 4：资讯类 ， 5：广播， 6：随手拍， 7：政务类， 8：商城， 9：要闻
         */
        fun getTrackerSourceTypeV2(contentType: Int?): String {
            // Null and any unlisted contentType yield TYPE_NEWS. 1 and 30 both give TYPE_NEWS, and
            // 5 and 31 both give TYPE_REPORT; for example, 28 returns "3".
            return when (contentType) {
                1, 30 -> SourceType.TYPE_NEWS
                2 -> SourceType.TYPE_VIDEO
                15 -> SourceType.TYPE_TOPIC
                3 -> SourceType.TYPE_LIVING
                28 -> SourceType.TYPE_TV
                29 -> SourceType.TYPE_RADIO
                4 -> SourceType.TYPE_APPLY
                5 -> SourceType.TYPE_REPORT
                23 -> SourceType.TYPE_HEADLINES
                31 -> SourceType.TYPE_REPORT
                else -> SourceType.TYPE_NEWS
            }
        }

        /**
         * Both the Wechat and WechatMoments names map to TYPE_WEIXIN; null or any other name
         * returns TYPE_UNKNOWN.
         */
        fun getTrackShareTypeV2(name: String?): Int {
            return when (name) {
                Wechat.NAME, WechatMoments.NAME -> {
                    //微信分享类型
                    ShareType.TYPE_WEIXIN
                }
                QQ.NAME -> {
                    //QQ分享类型
                    ShareType.TYPE_QQ
                }
                SinaWeibo.NAME -> {
                    //微博分享类型
                    ShareType.TYPE_WEIBO
                }
                else -> {
                    //其它分享类型
                    ShareType.TYPE_UNKNOWN
                }
            }
        }

        /**
         * 1：普通直播， 2：互动直播， 3：广播直播， 4：电视直播
         */
        fun getTrackerLiveTypeV2(contentType: Int): Int {
            // Example: 29 returns TYPE_RADIO, which is 3; every other value, including 1, returns
            // TYPE_COMMON.
            return when (contentType) {
                3 -> LiveType.TYPE_INTERACTION
                28 -> LiveType.TYPE_TV
                29 -> LiveType.TYPE_RADIO
                else -> LiveType.TYPE_COMMON
            }
        }

        /**
         * Writes info lines only in debug builds; release builds write nothing.
         */
        private fun logi(info: String) {
            if (AppUtils.isAppDebug()) Log.i(TAG, info)
        }

        /**
         * Writes error lines only in debug builds; it is public, so other code can log under the
         * same tag.
         */
        fun loge(info: String) {
            if (AppUtils.isAppDebug()) Log.e(TAG, info)
        }
    }


    /**
     * Times visible spans of fragments annotated with PageTypeWhitelist within one activity's
     * fragment manager. Each resume starts a fresh measurement, visibility changes add spans, and
     * each pause sends the collected seconds through trackerPageVisit. As an inner class it
     * reaches the outer instance's trackerPageVisit and, through it, the page stack.
     */
    private inner class FragmentLifecycleListener : FragmentLifecycleCallbacks(),
        OnFragmentVisibleListener {
        private val resumeTimeMap = WeakHashMap<Fragment, Long>()
        private val durationMap = WeakHashMap<Fragment, Long>()

        override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
            super.onFragmentAttached(fm, f, f.requireActivity())
            if (f.javaClass.annotations.isAnnotationPresent(PageTypeWhitelist::class.java)) {
                // Only BaseFragment exposes mOnVisibleChangedListener; other whitelisted fragments
                // are timed by resume and pause alone.
                if (f is BaseFragment) {
                    f.mOnVisibleChangedListener = this
                }
            }
        }

        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            super.onFragmentResumed(fm, f)
            if (f.javaClass.annotations.isAnnotationPresent(PageTypeWhitelist::class.java)) {
                // Resetting both maps means each resume-pause cycle reports only its own time,
                // unlike the activity totals, which accumulate.
                resumeTimeMap[f] = 0L
                durationMap[f] = 0L
                onVisibleChanged(f, true)
            }
        }

        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
            super.onFragmentPaused(fm, f)
            if (f.javaClass.annotations.isAnnotationPresent(PageTypeWhitelist::class.java)) {
                // The span is closed before the total is read; doing it afterwards would report
                // the previous total without the current span. Example: resumed at 1000 ms and
                // paused at 6500 ms gives 5500 ms and a report of 5 seconds.
                onVisibleChanged(f, false)
                val duration: Long = durationMap[f] ?: 0L
                trackerPageVisit(f, (duration / 1000).toInt())
            }
        }

        override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
            super.onFragmentDetached(fm, f)
            if (f.javaClass.annotations.isAnnotationPresent(PageTypeWhitelist::class.java)) {
                // Drops the timing entries once the fragment leaves its activity.
                resumeTimeMap.remove(f)
                durationMap.remove(f)
            }
        }

        /**
         * Visible stamps the start of a span; hidden adds now minus that stamp to the total.
         * Several hide calls without a new show each add time measured from the same stamp.
         */
        override fun onVisibleChanged(f: Fragment, visible: Boolean) {
            if (visible) {
                resumeTimeMap[f] = System.currentTimeMillis()
            } else {
                val duration: Long = durationMap[f] ?: 0L
                durationMap[f] =
                    duration + System.currentTimeMillis() - (resumeTimeMap[f] ?: 0L)
            }
        }
    }

    /**
     * When the app leaves the foreground, sends the page on top of mTrackerPageStack again as a
     * background visit, with isForeground false; the foreground callback does nothing.
     */
    private inner class TrackerOnAppStatusChangedListener : OnAppStatusChangedListener {
        override fun onForeground(activity: Activity) {
        }

        override fun onBackground(activity: Activity) {
            try {
                // peek is reached only when the stack is non-empty. The top entry stays in the
                // stack, so the same page is sent again on the next background unless a newer page
                // is pushed first.
                if (!mTrackerPageStack.empty()) {
                    trackerPageVisitEvent(
                        mTrackerPageStack.peek().sourceId,
                        mTrackerPageStack.peek().sourceName,
                        mTrackerPageStack.peek().timeLength,
                        false,
                        mTrackerPageStack.peek().isHomePage
                    )
                }
            } catch (e: EmptyStackException) {
                e.printStackTrace()
            }
        }
    }

}
