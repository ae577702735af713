// Stand-in for the Bugly crash-report SDK (package com.tencent.bugly.crashreport): Maven Central
// serves it, but with native code and uploads to the maker's service. This one keeps what it is
// given and writes reported exceptions to the log.
package com.tencent.bugly.crashreport

import android.content.Context
import android.util.Log

object CrashReport {
    private const val TAG = "CrashReport"

    private var appId: String? = null
    private var strategy: UserStrategy? = null
    private var userId: String? = null

    /** What the app tells about the device it runs on. */
    class UserStrategy(context: Context) {
        internal val context: Context = context.applicationContext ?: context
        internal var deviceId: String? = null
        internal var model: String? = null
        internal var channel: String? = null

        fun setDeviceID(deviceID: String?): UserStrategy {
            deviceId = deviceID
            return this
        }

        fun setDeviceModel(deviceModel: String?): UserStrategy {
            model = deviceModel
            return this
        }

        fun setAppChannel(appChannel: String?): UserStrategy {
            channel = appChannel
            return this
        }
    }

    /**
     * This stores the id and strategy, installs no crash handler and uploads nothing. Bugly's own
     * initCrashReport starts catching uncaught crashes.
     */
    @JvmStatic
    fun initCrashReport(context: Context, appId: String, isDebug: Boolean, strategy: UserStrategy?) {
        this.appId = appId
        this.strategy = strategy
        if (isDebug) Log.d(TAG, "init $appId, channel ${strategy?.channel}")
    }

    @JvmStatic
    fun setUserId(userId: String?) {
        this.userId = userId
    }

    /** Logged with the user id; ignored before initCrashReport. */
    @JvmStatic
    fun postCatchedException(throwable: Throwable) {
        if (appId == null) return
        Log.w(TAG, "caught exception (user $userId)", throwable)
    }
}
