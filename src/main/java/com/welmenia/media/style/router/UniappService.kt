/*
 * Declares a uni-app service contract whose enable and initialization checks default to false
 * unless an implementer overrides them.
 */
package com.welmenia.media.style.router

import android.content.Context

/**
 * 描述：uni-app服务类
 */

interface UniappService {
    fun isEnable(): Boolean = false

    fun isInitialize(): Boolean = false

    fun initSdk(context: Context, onInitFinished: (Boolean) -> Unit)

    fun openUniApp(context: Context, appId: String)

    fun sendAppForegroundEvent()

    fun sendAppBackgroundEvent()

    fun setCapsuleCloseButtonClickCallBack()

    fun receiveUniMPMessage(context: Context)

}
