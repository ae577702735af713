/*
 * Starts three SDKs at app start in a fixed order: location privacy settings, then the data
 * tracker, then statistics. Each is reached through a getInstance singleton that takes the
 * Application or its context.
 */
package com.welmenia.media.style.utils.sdk

import android.app.Application
import com.welmenia.media.style.utils.location.LocationManager
import com.welmenia.media.style.utils.sobey.TrackerManager
import com.welmenia.media.style.utils.tracker.StatisticsManager
import com.welmenia.media.utils.MetaDataTools

/**
 * @type              TrackerSDK
 * @describe          Tracker
 */
object TrackerSDK {

    fun init(application: Application) {
        //1.1 定位隐私设置
        LocationManager.getInstance().apply {
            // The privacy update runs before either tracker is set up.
            updatePrivacy(application.applicationContext)
        }

        //1.2 数据埋点
        TrackerManager.getInstance().initTracker(application)
        // initTracker is called before trackerInit on the same singleton.
        TrackerManager.getInstance().trackerInit(application)

        //1.3 统计
        StatisticsManager.getInstance().initTracker(application, MetaDataTools.getKJTrackerAppId())
        // Lifecycle registration comes after initTracker, which gets its app id from
        // MetaDataTools.
        StatisticsManager.getInstance().registerAppLifeCycle()
    }
}
