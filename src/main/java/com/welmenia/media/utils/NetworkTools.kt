/*
 * Answers whether the device is online, from GlobalNetworkStatus or from a direct check.
 */
package com.welmenia.media.utils

import com.blankj.utilcode.util.NetworkUtils

/** Whether the device is online (kept current by GlobalNetworkStatus once it runs). */
object NetworkTools {

    /**
     * Before initNetwork the flag is null, so every read asks NetworkUtils directly. The JvmName
     * keeps the getter from clashing with isConnected() on the JVM.
     */
    val isConnected: Boolean @JvmName("connected") get() = GlobalNetworkStatus.connected ?: NetworkUtils.isConnected()

    fun isConnected(): Boolean = isConnected
}
