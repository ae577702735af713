/*
 * Shows a web page full-screen behind a transparent title bar and gives the page one JavaScript
 * bridge method that steps back from this screen. mJumpUrl is read only here in onCreate, so it
 * must be set before the activity is created; if it is null, nothing is loaded.
 */
package com.welmenia.media.webview.ui.activity

import android.os.Bundle
import com.welmenia.media.extensions.onBack
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.jsbridge.webkit.JsApi
import com.welmenia.media.jsbridge.webkit.JsCallParam
import com.welmenia.media.style.webview.BaseWebActivity
import com.welmenia.media.webview.R
import com.welmenia.media.webview.databinding.WebviewActivityBrowserBinding
import com.welmenia.media.widget.WebProgress

class BrowserActivity : BaseWebActivity(R.layout.webview_activity_browser) {

    private val binding: WebviewActivityBrowserBinding by viewBinding()
    override fun getWebView(): DWebView = binding.webView
    override fun getProgressBar(): WebProgress = binding.progressBar
    @JvmField
    var mJumpUrl: String? = null // 浏览器全屏飞站链接>>跳转

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarTransparentCompat(null, false)
        binding.webView.addJsApi(onPageBack()) // 添加JsApi
        mJumpUrl?.let { loadUrl(it) } // 加载网页
    }

    private inner class onPageBack : JsApi() {
        /**
         * The bridge name is this inner class's simple name, so renaming the class changes the
         * name the page has to call.
         */
        override fun method(): String = onPageBack::class.java.simpleName

        override fun handle(webView: DWebView?, jsCallParam: JsCallParam?) {
            onBack() // 返回
            jsCallParam?.mCallback?.ret = 0 // callback
            jsCallParam?.mCallback?.callback(webView, null)
        }
    }
}
