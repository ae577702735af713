/*
 * Initialises the optional mini-program service once, only when it is present and enabled.
 */
package com.welmenia.media.style.utils.sdk

import android.content.Context
import android.util.Log
import com.welmenia.media.style.router.uniappService

/** Starts the uni-app mini-program runtime when a module provides it and it is enabled. */
object UniAppSDK {
    fun init(context: Context) {
        val service = uniappService ?: return
        // isInitialize prevents a second initSdk when init is called again; the result is only
        // logged.
        if (service.isEnable() && !service.isInitialize()) {
            service.initSdk(context.applicationContext) { ok -> Log.i("UniAppSDK", "uni-app started: $ok") }
        }
    }
}
