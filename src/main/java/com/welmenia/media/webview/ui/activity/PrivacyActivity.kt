/*
 * Shows one web page in a container with a title bar. The layout's web view and progress bar reach
 * the base web activity through the two getters. onCreate then styles the title bar, sets the
 * title from mJumpTitle and loads mJumpUrl.
 */
package com.welmenia.media.webview.ui.activity

import android.os.Bundle
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.style.webview.BaseWebActivity
import com.welmenia.media.webview.R
import com.welmenia.media.webview.databinding.WebviewActivityContainerBinding
import com.welmenia.media.widget.WebProgress

/** The native container (/webview/privacy, startNativeContainer): the page at mJumpUrl under mJumpTitle, such as a protocol. */
class PrivacyActivity : BaseWebActivity(R.layout.webview_activity_container) {

    private val binding: WebviewActivityContainerBinding by viewBinding()
    override fun getWebView(): DWebView = binding.webView
    override fun getProgressBar(): WebProgress = binding.progressBar
    @JvmField
    var mJumpTitle: String? = null
    @JvmField
    var mJumpUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        setTitleCompat(binding.titleBar, jumpTitle = mJumpTitle)
        // When no URL was set nothing loads, and the page stays blank under the title.
        mJumpUrl?.let { loadUrl(it) }
    }
}
