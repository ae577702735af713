/*
 * Forwards WebView page-start, page-finish and resource-load callbacks to one registered
 * WebViewLifeCircleListener, after the default WebViewClient handling has run. Only the URL and
 * favicon are passed on and the WebView argument is dropped, so the listener must already know
 * which view it serves.
 */
package com.welmenia.media.jsbridge.webkit;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 可以在此处监听WebView的生命周期
 */
public class BaseWebViewClient extends WebViewClient {

    /**
     * Single listener slot: registering again replaces the previous listener, and while it is null
     * every callback runs only the superclass behaviour.
     */
    private WebViewLifeCircleListener mWebViewLifeCircle;

    public void registerWebViewLifeCircle(WebViewLifeCircleListener listener) {
        this.mWebViewLifeCircle = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mWebViewLifeCircle != null) {
            mWebViewLifeCircle.onPageStarted(url,favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mWebViewLifeCircle != null) {
            mWebViewLifeCircle.onPageFinished(url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (mWebViewLifeCircle != null) {
            mWebViewLifeCircle.onLoadResource(url);
        }
    }
}
