// Stand-in for the StarrySky music player library (package com.lzx.starrysky), which Maven Central does
// not serve: the set-up chain, StarrySkyInstall.init(app).setX(..)....apply(). The options are kept; the
// player has no decoder, cache or notification, so most of them only show in the log.
package com.lzx.starrysky

import android.app.Application
import android.util.Log
import com.lzx.starrysky.notification.NotificationConfig
import com.lzx.starrysky.notification.imageloader.ImageLoaderStrategy

object StarrySkyInstall {

    private const val TAG = "StarrySky"

    private var application: Application? = null
    private var debug = false
    private var openCache = false
    private var cacheDestFileDir: String? = null
    private var cacheMaxBytes = 0L
    private var imageLoader: ImageLoaderStrategy? = null
    private var notificationSwitch = false
    private var notificationType = 1
    private var notificationConfig: NotificationConfig? = null
    private var foregroundByWorkManager = false
    private var continuePlayTypes: List<Int> = emptyList()

    internal var autoManagerFocus = true
        private set
    internal var globalPlaybackStageListener: GlobalPlaybackStageListener? = null
        private set

    @JvmStatic
    fun init(application: Application): StarrySkyInstall = apply { this.application = application }

    fun setDebug(debug: Boolean) = apply { this.debug = debug }

    fun setOpenCache(open: Boolean) = apply { openCache = open }

    fun setCacheDestFileDir(dir: String) = apply { cacheDestFileDir = dir }

    fun setCacheMaxBytes(bytes: Long) = apply { cacheMaxBytes = bytes }

    /**
     * True only makes PlayerControl report an AUDIOFOCUS_GAIN when a song starts; unlike
     * StarrySky, this stub never requests audio focus from the system.
     */
    fun setAutoManagerFocus(auto: Boolean) = apply { autoManagerFocus = auto }

    fun setImageLoader(loader: ImageLoaderStrategy) = apply { imageLoader = loader }

    fun setNotificationSwitch(on: Boolean) = apply { notificationSwitch = on }

    fun setNotificationType(type: Int) = apply { notificationType = type }

    fun setNotificationConfig(config: NotificationConfig) = apply { notificationConfig = config }

    fun startForegroundByWorkManager(byWorkManager: Boolean) = apply { foregroundByWorkManager = byWorkManager }

    fun setGlobalPlaybackStageListener(listener: GlobalPlaybackStageListener) =
        apply { globalPlaybackStageListener = listener }

    /** Song types whose playback may go on in the background. */
    fun setContinuePlayTypes(vararg types: Int) = apply { continuePlayTypes = types.toList() }

    fun apply() {
        StarrySky.setIsOpenNotification(notificationSwitch)
        StarrySky.changeNotification(notificationType)
        if (debug) {
            Log.d(
                TAG, "installed for ${application?.packageName}: cache=$openCache $cacheDestFileDir " +
                    "($cacheMaxBytes bytes), notification=$notificationSwitch type $notificationType " +
                    "(${notificationConfig?.targetClass}), image loader=$imageLoader, " +
                    "work manager=$foregroundByWorkManager, continue types=$continuePlayTypes"
            )
        }
    }
}
