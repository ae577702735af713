/*
 * Callbacks a DWebView receives: page-load progress forwarded from BaseWebViewClient, plus bridge
 * calls and events coming from page scripts.
 */
package com.welmenia.media.jsbridge.webkit;

import android.graphics.Bitmap;

public interface WebViewLifeCircleListener {

    /**
     * 页面加载开始
     * @param url 当前页面url
     * @param bitmap 当前页面icon
     */
    void onPageStarted(String url, Bitmap bitmap);

    /**
     * 页面加载完成
     * @param url 当前加载完成的URL
     */
    void onPageFinished(String url);

    /**
     * 资源加载回调
     * @param url 当前加载资源的URL
     */
    void onLoadResource(String url);

    /**
     * 唤醒H5 API
     */
    void onJsCallNative(JsCallParam param);

    /**
     * H5 发起Event事件
     */
    void onJsEvent(JsEventParam param);
}
