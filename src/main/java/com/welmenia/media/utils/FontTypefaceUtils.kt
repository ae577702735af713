/*
 * Chooses the app font from a persisted font type and applies it to native views through a
 * Calligraphy interceptor, and to web pages through a request interceptor plus an injected style
 * script. The font type and the user-set flag read and write MMKVAppSettings on every access, so
 * they persist across launches. getCurFontPath turns the type into an asset path and is shared by
 * the native and web paths. Type 1 and any unmapped value give no path, so those paths leave the
 * default font alone. After setFont, recreate rebuilds the listed activities so their views are
 * inflated again.
 */
package com.welmenia.media.utils

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.blankj.utilcode.util.ActivityUtils
import com.welmenia.mapview.view.MapView
import com.welmenia.media.basiclib.R
import com.welmenia.media.calendar.CalendarView
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.widget.marqueeLayout.MarqueeTextView
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor

/**
 * 字体工具类
 */
object FontTypefaceUtils {

    /**
     * File name matched in intercepted web requests; the script in fontJsBridge points its
     * font-face URL at a file with this name.
     */
    private const val FONT_FACE_WEB_NAME = "myFont.ttf"
    private const val FONT_FAMILY = "myFont"

    /**
     * 当前字体类型
     */
    var curFontType: Int
        get() = MMKVAppSettings.fontType
        set(value) {
            MMKVAppSettings.fontType = value
        }

    /**
     * 是否用户设置了字体
     */
    var isUserSetFont: Boolean
        get() = MMKVAppSettings.isUserSetFont
        set(value) {
            MMKVAppSettings.isUserSetFont = value
        }


    /**
     * app字体配置类
     */
    fun getCalligraphyInterceptor(): CalligraphyInterceptor {
        // The font path is read when the interceptor is built, so a later font change only reaches
        // views through a newly built interceptor.
        return CalligraphyInterceptor(
                CalligraphyConfig.Builder()
                        .setDefaultFontPath(getCurFontPath())
                        .setFontAttrId(R.attr.fontPath)
                        .addCustomViewWithSetTypeface(CalendarView::class.java)
                        .addCustomViewWithSetTypeface(MapView::class.java)
                        .addCustomViewWithSetTypeface(MarqueeTextView::class.java)
                        .build()
        )
    }

    private fun getCurFontPath(): String? {
        // Type 2 maps to the serif OTF asset and type 3 to the FZLTH TTF asset. Every other value,
        // including 1, maps to null.
        return when (curFontType) {
            2 -> "fonts/SourceHanSerifCN.otf"
            3 -> "fonts/FZLTH_GB18030_YS.ttf"
            else -> null
        }
    }

    /**
     * 设置字体类型
     * @param fontType 字体类型: 1:属性配置, 2:思源宋体, 3:方正兰亭
     */
    fun setFont(fontType: Int) {
        // Setting the current type again changes nothing.
        if (curFontType != fontType) {
            // When GlobalConfig disables the FZLanTing font, a request for type 3 stores 1. For
            // example, a current type of 2 with setFont(3) becomes 1.
            if (!GlobalConfig.isUseFZLanTingFont && fontType == 3) {
                ////是否使用方正兰亭字体
                curFontType = 1
            } else {
                curFontType = fontType
            }
        }
    }

    /**
     * 回收重新创建activity
     */
    fun recreate() {
        val activityList = listOf(
                "com.welmenia.media.main.ui.activitys.MainActivity",
                "com.welmenia.media.center.ui.activity.AccountActivity",
                "com.welmenia.media.center.ui.activity.SettingsActivity",
                "com.welmenia.media.center.ui.activity.FontActivity"
        )
        // Matches exact class names, so subclasses of the listed activities are not recreated.
        ActivityUtils.getActivityList().filter { activityList.contains(it.javaClass.name) }.forEach { it.recreate() }
    }

    /**
     * 设置 webview 字体加载拦截器
     */
    fun createFontWebResourceResponse(webView: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        val uriString = request?.url?.toString()
        // Returning null lets the WebView load the request normally. This happens for a missing
        // URL, for font type 1, and for URLs that do not match.
        if (!uriString.isNullOrEmpty() && curFontType != 1) {
            // This is a substring match, so any URL containing the font file name is served from
            // local assets.
            if (uriString.contains(FONT_FACE_WEB_NAME)) {
                val fontPath = getCurFontPath()
                if (fontPath != null) {
                    // The asset stream becomes the body of the response, and the WebView reads the
                    // font from it.
                    val open = webView?.context?.assets?.open(fontPath)
                    open?.let {
                        return WebResourceResponse("application/x-font-ttf", "UTF8", it)
                    }
                }
            }
        }
        return null
    }

    /**
     *  这里添加 JsBridge 的 javascript , 方便jsBridge 能正常加载字体
     */
    fun fontJsBridge(webView: DWebView) {
        if (curFontType != 1) {
            // The injected style loads a font from a URL ending in FONT_FACE_WEB_NAME, so
            // createFontWebResourceResponse answers that request with the local asset. It then
            // forces the font on all elements and the body.
            val javascript = "javascript:!function(){" +
                    "s=document.createElement('style');" +
                    "s.innerHTML=\"@font-face{font-family:myFont; src:url('****/myFont.ttf');}*{font-family:myFont !important;}\";" +
                    "document.getElementsByTagName('head')[0].appendChild(s);" +
                    "document.getElementsByTagName('body')[0].style.fontFamily = \"myFont\";" +
                    "}()"
            // A javascript: URL runs the script in the page currently loaded.
            webView.loadUrl(javascript)
        }
    }
}
