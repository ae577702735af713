/*
 * Drives an article WebView's chrome. Load progress goes to one registered block. A page's
 * fullscreen video is moved into a separate container while the article container is hidden and
 * the activity turns landscape. Both containers come from their setters, and while either is unset
 * its step is silently skipped. onShowCustomView and onHideCustomView pair up through customView
 * and the stored callback. onDestroy, run when this is registered as a lifecycle observer, drops
 * the progress block and the web view.
 */
package com.welmenia.media.style.webview.client

import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.welmenia.media.jsbridge.webkit.BaseWebChromeClient
import com.welmenia.media.jsbridge.webkit.DWebView

/**
 * The chrome of an article's body: reports load progress, and plays a page video full screen in the
 * screen's own container ([setVideoFullscreen]) while the article ([setWebViewContainer]) is hidden.
 */
class NewsWebChromeClient(override val activity: FragmentActivity) : BaseWebChromeClient(activity), DefaultLifecycleObserver {

    private var mWebView: DWebView? = null
    private var mFullscreen: ViewGroup? = null
    private var mContainer: View? = null
    private var mCallback: CustomViewCallback? = null
    private var onProgressChanged: ((Int) -> Unit)? = null

    /** The page's video while it plays full screen; null otherwise. */
    var customView: View? = null
        private set

    fun setWebView(webView: DWebView) {
        mWebView = webView
    }

    fun setVideoFullscreen(container: ViewGroup) {
        mFullscreen = container
    }

    fun setWebViewContainer(container: View) {
        mContainer = container
    }

    /**
     * The default empty block still replaces any earlier listener, so calling this with no
     * argument silences progress reports.
     */
    fun setProgressChanged(block: (progress: Int) -> Unit = {}) {
        onProgressChanged = block
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        onProgressChanged?.invoke(newProgress)
    }

    override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        // A finishing activity or a null view is ignored, and the page's callback is not told.
        if (activity.isFinishing || view == null) return
        // Only one custom view at a time: a second request is answered at once through its own
        // callback, so the page does not wait on it.
        if (customView != null) {
            callback?.onCustomViewHidden()
            return
        }
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        mFullscreen?.addView(view)
        mFullscreen?.visibility = View.VISIBLE
        mContainer?.visibility = View.GONE
        customView = view
        mCallback = callback
    }

    override fun onHideCustomView() {
        val view = customView ?: return
        // Reverses each step of onShowCustomView, then notifies the stored callback so the page
        // leaves its fullscreen state; the early return makes a hide with nothing shown a no-op.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        mFullscreen?.removeView(view)
        mFullscreen?.visibility = View.GONE
        mContainer?.visibility = View.VISIBLE
        customView = null
        mCallback?.onCustomViewHidden()
        mCallback = null
    }

    override fun onDestroy(owner: LifecycleOwner) {
        onProgressChanged = null
        mWebView = null
    }
}
