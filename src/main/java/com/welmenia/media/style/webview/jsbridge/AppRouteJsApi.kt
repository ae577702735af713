/*
 * Lets a web page open an app detail screen: handle parses the JSON param string into RouteBean
 * and passes its four fields to startDetails.
 */
package com.welmenia.media.style.webview.jsbridge

import android.content.Context

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.jsbridge.webkit.JsApi
import com.welmenia.media.jsbridge.webkit.JsCallParam
import com.welmenia.media.style.common.startDetails

/**
 * H5跳转APP详情
 */
class AppRouteJsApi(private val context: Context): JsApi() {

    override fun handle(webView: DWebView?, jsCallParam: JsCallParam?) {
        val paramStr = jsCallParam?.paramStr ?: return
        // Malformed JSON becomes null instead of throwing, so the let below skips startDetails;
        // any field missing from the JSON is left null in RouteBean.
        val param = try {
            GsonBuilder().serializeNulls().create().fromJson(paramStr, RouteBean::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
        param?.let {
            startDetails(context, it.jumpType, it.jumpContentType, it.jumpId, it.jumpUrl)
        }

    }

    override fun method(): String {
        return "onAppRoute"
    }


    data class RouteBean(val jumpContentType: String?, val jumpId: String?, val jumpType: String?, val jumpUrl: String?)

}
