/*
 * Keeps one app-wide online flag that NetworkUtils' change listener updates. It is seeded by a
 * direct check when it starts.
 */
package com.welmenia.media.utils

import android.app.Application
import com.blankj.utilcode.util.NetworkUtils

/** Follows the device's connectivity for the whole app. */
object GlobalNetworkStatus : NetworkUtils.OnNetworkStatusChangedListener {

    /** Online or not, as last reported; null before [initNetwork]. */
    @Volatile
    var connected: Boolean? = null
        /**
         * Only the listener callbacks and initNetwork write it.
         */
        private set

    fun initNetwork(application: Application) {
        // A second call returns here, so the listener is registered only once.
        if (connected != null) return
        connected = NetworkUtils.isConnected()
        NetworkUtils.registerNetworkStatusChangedListener(this)
    }

    override fun onDisconnected() {
        connected = false
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        connected = true
    }
}
