/*
 * Sets up app-wide services at startup, doing work only in the main process. initComponent
 * initializes MMKV first, then reads the stored privacy-agreement flag. If the user has agreed, it
 * runs the full third-party SDK setup in initAfterAgreePrivacy. Otherwise it reports refusal to
 * Mob and JCollection. Skin, router and music-database setup run either way, and
 * initAfterAgreePrivacy can also be called on its own once consent is given later.
 */
package com.welmenia.media.style.common

import android.app.Application
import android.content.Context

import cn.jiguang.api.utils.JCollectionAuth

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ProcessUtils
import com.mob.MobSDK
import com.welmenia.media.extensions.ViewSize
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.style.R
import com.welmenia.media.style.music.MusicDaoProvider
import com.welmenia.media.style.music.MusicPlayerManager
import com.welmenia.media.style.router.CustomAutowiredParser
import com.welmenia.media.style.router.setAllRouterInterceptor
import com.welmenia.media.style.utils.location.LocationManager
import com.welmenia.media.style.utils.sdk.BuglySDK
import com.welmenia.media.style.utils.sdk.MmkvSDK
import com.welmenia.media.style.utils.sdk.PushSDK
import com.welmenia.media.style.utils.sdk.ShareSdk
import com.welmenia.media.style.utils.sdk.TrackerSDK
import com.welmenia.media.style.utils.sdk.UniAppSDK
import com.welmenia.media.style.utils.sdk.VerificationSDK
import com.welmenia.media.style.utils.sdk.YouZanSDK
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.GlobalNetworkStatus
import com.welmenia.media.utils.LanguageHelper
import com.welmenia.media.widget.statelayout.StateConfig
import com.therouter.TheRouter

import java.util.Locale

object LazyInitializer {

    /**
     * Width-to-height pairs, 9 by 16 for vertical and 16 by 9 for horizontal, built on first
     * access and then shared.
     */
    val viewSizeVertical: ViewSize by lazy { ViewSize(9, 16) }
    val viewSizeHorizontal: ViewSize by lazy { ViewSize(16, 9) }

    fun initComponent(application: Application) {
        // Any other process of the app gets none of this setup.
        if (ProcessUtils.isMainProcess()) {
            MmkvSDK.init()
            if (MMKVAppSettings.isAgreement) {
                initAfterAgreePrivacy(application)
            } else {
                //用户未确认隐私授权
                MobSDK.submitPolicyGrantResult(false)
                // Consent is reported as false here, and initAfterAgreePrivacy later reports it as
                // true to both.
                JCollectionAuth.setAuth(application as Context, false)
            }
            // These steps do not depend on privacy consent, so they run on both branches.
            loadSkinConfig()
            setAllRouterInterceptor()
            TheRouter.addAutowiredParser(CustomAutowiredParser())
            MusicDaoProvider.initialize(application)
        }
    }

    fun initAfterAgreePrivacy(application: Application) {
        // Repeats the main-process check because this can be called directly after the user
        // agrees, not only from initComponent.
        if (ProcessUtils.isMainProcess()) {
            LocationManager.getInstance().updatePrivacy(application.applicationContext)
            //用户已确认隐私授权
            MobSDK.submitPolicyGrantResult(true)
            ShareSdk.setPlatformDevInfos()//社会化分享平台信息
            TrackerSDK.init(application)
            PushSDK.init(application.applicationContext)
            VerificationSDK.init(application.applicationContext)
            JCollectionAuth.setAuth(application.applicationContext, true)
            YouZanSDK.init(application)
            UniAppSDK.init(application.applicationContext)
            MusicPlayerManager.init(application)
            BuglySDK.initialize(application)
            GlobalNetworkStatus.initNetwork(application) // 初始化网络监听
        }
    }

    fun loadSkinConfig() {
        // 加载通用 Retry 提示
        StateConfig.setRetryIds(R.id.retryView) // 设置 retry 视图 id
        StateConfig.setRetryColor(SkinTheme.colorPrimary()) // 重试按钮文字颜色
        StateConfig.isUseRetryCustomBg(false) // 重试按钮是否使用自定义背景
        StateConfig.onLoading { } // 全局修改加载状态布局
    }

    /**
     * Reinitializes MMKV and the retry-state styling, then applies the locale and relaunches the
     * app only in the callback.
     */
    fun relaunch(locale: Locale) {
        MmkvSDK.init()
        loadSkinConfig()
        // 语言切换后重启应用
        LanguageHelper.applyLanguage(locale) { AppUtils.relaunchApp(true) }
    }
}
