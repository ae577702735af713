/*
 * Starts Bugly crash reporting only when MetaDataTools.buglyAppId is non-empty. Caught exceptions
 * are forwarded under the same check. Both methods read the id at call time, so an empty id turns
 * both into no-ops.
 */
package com.welmenia.media.style.utils.sdk

import android.app.Application
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.kjsc.collection.kjscUtil.UniqueUtils
import com.welmenia.media.utils.MetaDataTools
import com.welmenia.media.utils.UserSaved
import com.tencent.bugly.crashreport.CrashReport

/*
 *describe          Bugly SDK
 */
object BuglySDK {

    /**
     * The empty id is the only switch checked; no other condition turns reporting off.
     */
    private fun isCrashReportEnable(): Boolean {
        return MetaDataTools.buglyAppId.isNotEmpty()
    }

    fun initialize(application: Application) {
        if (isCrashReportEnable()) {
            val context = application

            // The strategy has to be built before initCrashReport, which takes it as its last
            // argument, so the device id, model and channel are tagged onto reports from the
            // start.
            val strategy = CrashReport.UserStrategy(context).apply {
                setDeviceID(UniqueUtils.getUniqueID(context))
                setDeviceModel(DeviceUtils.getModel())
                setAppChannel(MetaDataTools.getChannelName())
            }

            // The debug flag follows the build type, so only debug builds run Bugly in debug mode.
            CrashReport.initCrashReport(
                context,
                MetaDataTools.buglyAppId,
                AppUtils.isAppDebug(),
                strategy
            )

            // A user id is attached only when one is stored; with none, reports carry no user id.
            UserSaved.getUserIdOrNull()?.let {
                CrashReport.setUserId(it)
            }
        }
    }

    fun postCatchedException(throwable: Throwable) {
        if (isCrashReportEnable()) {
            CrashReport.postCatchedException(throwable)
        }
    }
}
