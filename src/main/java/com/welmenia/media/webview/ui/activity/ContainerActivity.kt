/*
 * Shows a web page under a light title bar whose right-hand Close action finishes the activity.
 * The title bar follows the page's own title unless mJumpTitle supplies a non-empty one.
 */
package com.welmenia.media.webview.ui.activity

import android.os.Bundle
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.style.webview.BaseWebActivity
import com.welmenia.media.webview.R
import com.welmenia.media.webview.databinding.WebviewActivityContainerBinding
import com.welmenia.media.widget.WebProgress

@PageTypeWhitelist
@PageWhitelist
class ContainerActivity : BaseWebActivity(R.layout.webview_activity_container) {

    private val binding: WebviewActivityContainerBinding by viewBinding()
    override fun getWebView(): DWebView = binding.webView
    override fun getProgressBar(): WebProgress = binding.progressBar
    @JvmField
    var mJumpTitle: String? = null // 标题栏内容
    @JvmField
    var mJumpUrl: String? = null // 网页链接

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        binding.titleBar.setRightTitle(R.string.close)
            .setRightColor(toColorInt(R.color.app_main_text_color_90))
            .setOnRightListener { finish() }
        webChromeClient?.setOnReceivedTitle {
            // A null or empty mJumpTitle falls back to the page title; for example, mJumpTitle ""
            // with a page title of "News" shows "News".
            val title = if (mJumpTitle.isNullOrEmpty()) it else mJumpTitle
            setTitleCompat(binding.titleBar, title = title) // title
        }
        // The page is loaded only after the title listener is installed, so the first title the
        // page reports is not missed.
        mJumpUrl?.let { loadUrl(it) } // 加载网页
    }

    override fun onResume() {
        super.onResume()
        // WebView timers are paused and resumed for every WebView in the process, so this restarts
        // timers that another screen may have paused.
        binding.webView.resumeTimers()
    }
}
