/*
 * Registers three JS APIs on a DWebView in its constructor, all sharing the same activity;
 * creating an instance is the whole effect.
 */
package com.welmenia.media.style.webview.jsbridge

import androidx.fragment.app.FragmentActivity
import com.welmenia.media.jsbridge.webkit.DWebView

/** Adds the app's own page functions (open an app page, share, share a poster) to [webView]. */
class JsApiCollection(activity: FragmentActivity, webView: DWebView) {
    init {
        webView.addJsApi(AppRouteJsApi(activity))
        webView.addJsApi(ShareJsApi(activity))
        webView.addJsApi(SharePosterJsApi(activity))
    }
}
