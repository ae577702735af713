/*
 * Sets up the app's shared libraries once per process start and serves as the factory for Coil's
 * image loader, WorkManager's configuration and the picture selector's app hooks. The order of
 * onCreate matters: Utils.init comes first because the later blankj helpers, such as
 * AppUtils.isAppDebug and the disk cache, need the application registered. The router's debug flag
 * is set before TheRouter.init so it applies during start-up.
 */
package com.welmenia.media.base

import android.content.Context
import android.os.Build
import androidx.multidex.MultiDexApplication
import androidx.work.Configuration
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.SvgDecoder
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.CrashUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ProcessUtils
import com.blankj.utilcode.util.Utils
import com.hjq.toast.Toaster
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.app.IApp
import com.luck.picture.lib.app.PictureAppMaster
import com.luck.picture.lib.engine.PictureSelectorEngine
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.network.Spider
import com.welmenia.media.utils.FontScaleUtils
import com.welmenia.media.utils.LanguageHelper
import com.welmenia.media.utils.PlayerManager
import com.welmenia.media.widget.refresh.RefreshLayoutCrater
import com.tencent.mmkv.MMKV
import com.therouter.TheRouter
import com.therouter.theRouterUseAutoInit
import jonathanfinerty.once.Once
import me.jessyan.autosize.AutoSize
import org.jaaksi.rxcache.RxCache
import update.UpdateAppUtils

abstract class BaseApplication : MultiDexApplication(), IApp, ImageLoaderFactory, Configuration.Provider {

    /**
     * Runs while the application object is being built, before onCreate, so
     * RefreshLayoutCrater.create precedes every other set-up step here.
     */
    init {
        RefreshLayoutCrater.create()
    }

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        // Makes the disk cache named "baseCache" the one that CacheDiskStaticUtils uses when a
        // call names no cache instance.
        CacheDiskStaticUtils.setDefaultCacheDiskUtils(CacheDiskUtils.getInstance("baseCache"))
        LogUtils.getConfig().apply {
            // Log and console output are switched on only in debug builds, all under one global
            // tag.
            setLogSwitch(AppUtils.isAppDebug())
            setConsoleSwitch(AppUtils.isAppDebug())
            setGlobalTag("SCTV")
        }
        Toaster.init(this)
        registerActivityLifecycleCallbacks(GlobalActivityLifecycleCallback())
        // Turns off the router's automatic start-up so that the explicit init below, with the
        // debug flag already decided, is the one that runs.
        theRouterUseAutoInit = false
        if (AppUtils.isAppDebug()) {
            TheRouter.isDebug = true
        }
        TheRouter.init(applicationContext)
        // Registers this class as the picture selector's IApp, which is what it reads
        // getAppContext and getPictureSelectorEngine from.
        PictureAppMaster.getInstance().setApp(this)
        PlayerManager.setup()
        LiveEventBus
            .config()
            .setContext(this)
            .autoClear(true)
            .enableLogger(true)
            .lifecycleObserverAlwaysActive(true)
        CrashUtils.init()
        MMKV.initialize(this)
        Once.initialise(this)
        Spider.initNet(this)
        UpdateAppUtils.init(this)
        LanguageHelper.setDefaultLanguage()
        AutoSize.initCompatMultiProcess(this)
        AutoSize.checkAndInit(this)
        FontScaleUtils.setNotFollowSysFontScale()
        RxCache.initialize(this)
        // Other processes of the app skip this step. An exception from creating the view is only
        // printed, so start-up still completes.
        if (ProcessUtils.isMainProcess()) {
            // 在主进程中预先创建一次 WebView
            try {
                val webView = DWebView(this)
                //调用销毁方法
                webView.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun getAppContext(): Context {
        return this
    }

    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(this)
            .components {
                // On API 28 and up, Android's ImageDecoder handles animated images; older versions
                // use Coil's GIF decoder instead. SVG decoding is added on every version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    add(ImageDecoderDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
                add(SvgDecoder.Factory())
            }
            .build()
    }

    // WorkManager starts on first use with this configuration (its own start-up provider is not merged in).
    // Its work runs only in the default process, named here (applicationInfo.processName may be null).
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().setDefaultProcessName(packageName).build()

    /**
     * Returns no engine, so the picture selector gets no custom engine from this application.
     */
    override fun getPictureSelectorEngine(): PictureSelectorEngine? {
        return null
    }
}
