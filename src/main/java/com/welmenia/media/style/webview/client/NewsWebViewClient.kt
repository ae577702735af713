/*
 * Post-processes finished article pages and routes their link taps. Web and ftp links leave the
 * article for the H5 container, and every other scheme is offered to ByWebTools.
 */
package com.welmenia.media.style.webview.client

import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.welmenia.media.jsbridge.webkit.BaseWebViewClient
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.style.common.startCommonWebActivity
import com.welmenia.media.style.extensions.removeAutoplayAttr
import com.welmenia.media.style.webview.ByWebTools

/** The page client of an article's body: links open in the H5 container, app links as the web base opens them. */
class NewsWebViewClient(private val webView: DWebView) : BaseWebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        view.loadUrl(removeAutoplayAttr())
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        if (url.startsWith("http") || url.startsWith("ftp")) {
            view.post { startCommonWebActivity(url) }
            return true
        }
        // False when neither ByWebTools handler takes the URL, so the WebView then loads it as
        // usual.
        return ByWebTools.handleSafetyThirdApp(webView.context, url) || ByWebTools.handleUnSafetyThirdApp(webView.context, url)
    }
}
