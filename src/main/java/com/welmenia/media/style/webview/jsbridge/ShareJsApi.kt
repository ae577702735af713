/*
 * Lets a web page start a link share: handle parses the JSON param string into JsShareParam and
 * hands its fields to shareLink as a ShareModel.
 */
package com.welmenia.media.style.webview.jsbridge

import androidx.fragment.app.FragmentActivity

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.jsbridge.webkit.JsApi
import com.welmenia.media.jsbridge.webkit.JsCallParam
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareLink

/**
 * 分享
 */
class ShareJsApi(val activity: FragmentActivity): JsApi() {

    override fun handle(baseTMFWeb: DWebView?, jsCallParam: JsCallParam?) {
        val paramStr = jsCallParam?.paramStr ?: return
        // A JsonSyntaxException yields a null param, yet shareLink is still called with all four
        // ShareModel values null.
        val param = try {
            GsonBuilder().serializeNulls().create().fromJson(paramStr, JsShareParam::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
        // ShareModel takes the url first, then title, image and description, which is not the
        // field order of JsShareParam.
        shareLink(activity, ShareModel(param?.shareUrl, param?.shareTitle, param?.shareImageUrl, param?.shareDescription))
    }

    override fun method(): String {
        return "onShare"
    }


    data class JsShareParam(val shareTitle: String?, val shareImageUrl: String?, val shareDescription: String?, val shareUrl: String?)

}
