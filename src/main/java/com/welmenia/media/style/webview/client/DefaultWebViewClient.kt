/*
 * Handles page loads for a FragmentActivity's WebView. When a page finishes, it hides a loading
 * indicator and strips video autoplay. It opens PDF links in a separate web page, hands other
 * schemes to ByWebTools, and undoes sudden large zoom jumps.
 */
package com.welmenia.media.style.webview.client

import androidx.fragment.app.FragmentActivity
import com.welmenia.media.jsbridge.webkit.BaseWebViewClient
import com.welmenia.media.style.common.startCommonWebActivity
import com.welmenia.media.style.extensions.isPdfIgnoreCase
import com.welmenia.media.style.extensions.removeAutoplayAttr
import com.welmenia.media.style.webview.ByWebTools
import com.welmenia.media.widget.WebProgress
import android.webkit.WebResourceRequest
import android.webkit.WebView

/**
 * @describe: WebViewClient
 */
class DefaultWebViewClient constructor(val activity: FragmentActivity) : BaseWebViewClient() {

    /**
     * 加载动画
     */
    private var mWebProgress: WebProgress? = null
    fun setWebProgress(webProgress: WebProgress?) {
        mWebProgress = webProgress
    }

    override fun onPageFinished(view: WebView, url: String) {
        // 关闭进度条
        if (!activity.isFinishing && mWebProgress != null) {
            mWebProgress?.hide()
        }
        // After the base handler runs, the URL built by removeAutoplayAttr is loaded into the
        // finished page.
        super.onPageFinished(view, url)
        //禁为所有Video标签元素添加自动播放
        view.loadUrl(removeAutoplayAttr())
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        // Web URLs load in place unless they are PDFs. Every other URL is kept out of the WebView,
        // whether or not ByWebTools launched anything.
        if (url.startsWith("http") or url.startsWith("https") or url.startsWith("ftp")) {
            var handled = false
            if (url.isPdfIgnoreCase()) {
                handled = true
                // Posting defers the launch until after this callback has returned its result to
                // WebView.
                view.post {
                    // PDF交由通用网页页面打开
                    startCommonWebActivity(url)
                }
            }
            return handled
        } else if (ByWebTools.handleSafetyThirdApp(activity, url)) {
            return true
        } else if (ByWebTools.handleUnSafetyThirdApp(activity, url)) {
            return true
        }
        return true
    }

    override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
        super.onScaleChanged(view, oldScale, newScale)
        //异常放大回缩问题
        if (newScale - oldScale > 7) {
            if (view != null) {
                view.setInitialScale((oldScale / newScale * 100).toInt())
            }
        }
    }
}
