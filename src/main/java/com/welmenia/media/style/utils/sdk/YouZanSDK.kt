/*
 * Initializes the Youzan SDK only when both the client id and the app key are non-empty. Its
 * logging follows the build type. An exception thrown during init is caught and logged under TAG,
 * so app startup goes on without Youzan. A missing credential is also only logged, and nothing is
 * thrown.
 */
package com.welmenia.media.style.utils.sdk

import android.content.Context
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.welmenia.media.utils.MetaDataTools
import com.youzan.androidsdk.YouzanLog
import com.youzan.androidsdk.YouzanSDK
import com.youzan.androidsdk.YouzanSDKAdapter
import com.youzan.androidsdk.basic.YouzanBasicSDKAdapter

/**
 * @type              YouZan
 * @describe          YouZan
 */
object YouZanSDK {

    private const val TAG = "YouZanSDK"

    fun init(context: Context) {
        // clientId 与 appKey 均不为空时才初始化
        val clientId = MetaDataTools.youZanClientId
        val appKey = MetaDataTools.youZanAppKey

        if (clientId.isNotEmpty() && appKey.isNotEmpty()) {
            try {
                // The log flag is set before init, so init's own logging already follows the build
                // type.
                YouzanLog.isDebug(AppUtils.isAppDebug())
                YouzanSDK.init(
                    context,
                    clientId,
                    appKey,
                    YouzanBasicSDKAdapter() as YouzanSDKAdapter
                )
            } catch (e: Exception) {
                LogUtils.eTag(TAG, "有赞初始化失败!")
            }
        } else {
            LogUtils.eTag(TAG, "有赞初始化失败 clientId 或 appKey 不能为空!")
        }
    }
}
