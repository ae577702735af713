package com.tornerex.aba

import android.app.Application
import com.welmenia.media.base.BaseApplication
import com.welmenia.media.global.GlobalConfigFactory
import com.welmenia.media.global.GlobalConfigParams
import com.welmenia.media.style.common.LazyInitializer

/**
 * Serves as both the application class and the factory that builds its global configuration.
 */
class App : BaseApplication(), GlobalConfigFactory {

    override fun onCreate() {
        super.onCreate()
        // Runs only after super.onCreate(), so the base application's own startup finishes before
        // this component is initialized.
        LazyInitializer.initComponent(this)
    }

    /**
     * 初始化参数配置
     */
    override fun newGlobalConfig(): GlobalConfigParams {
        // Every value set below is a fixed literal, so the configuration does not depend on
        // runtime input.
        val builder = GlobalConfigParams.Builder()
        // 空间标识
        builder.tenant("YTMyMzE=")
        //是否启用微博认证
        builder.isAuthWeibo(false)
        //是否支持收听新闻
        builder.isListenNewsEnable(false)
        //是否启用 Sobey 埋点
        builder.sobeyTrackEnable(true)
        //是否启用 v3 埋点
        builder.v3TrackEnable(true)
        // 版权信息
        builder.setCopyright("示例传媒站")
        return builder.build()
    }
}
