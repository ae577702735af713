/*
 * Stateless helpers for a WebView. applySettings configures it once and returns its settings
 * object, which is what applyFontSizeSettings expects; addUserAgentString extends the user agent
 * in place.
 */
package com.welmenia.media.style.webview

import android.webkit.WebSettings
import android.webkit.WebView

/** The settings every web page of the app gets. */
object TbsManager {

    /** Applies the app's settings to [webView] and gives its settings back (null without a web view). */
    fun applySettings(webView: WebView?): WebSettings? {
        val settings = webView?.settings ?: return null
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.mediaPlaybackRequiresUserGesture = false
        settings.setSupportZoom(false)
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        return settings
    }

    /** The page's text size as the reader chose it, in percent. */
    fun applyFontSizeSettings(settings: WebSettings?, fontSize: Int) {
        // A null settings object, as applySettings returns when there is no web view, makes this a
        // no-op.
        settings?.textZoom = fontSize
    }

    /** Adds [userAgent] to the web view's user agent (once). */
    fun addUserAgentString(webView: WebView, userAgent: String) {
        // The contains check makes repeated calls idempotent: with current agent "A" and token "B"
        // the agent becomes "A B", and a second call with "B" leaves it unchanged.
        val current = webView.settings.userAgentString ?: ""
        // With no current agent, trim removes the space the template would otherwise leave in
        // front of the token.
        if (!current.contains(userAgent)) webView.settings.userAgentString = "$current $userAgent".trim()
    }
}
