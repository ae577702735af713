/*
 * Lets a web page share a long image: handle parses the JSON param string for a single imageUrl
 * and passes it to shareWebImage.
 */
package com.welmenia.media.style.webview.jsbridge

import androidx.fragment.app.FragmentActivity

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.jsbridge.webkit.JsApi
import com.welmenia.media.jsbridge.webkit.JsCallParam
import com.welmenia.media.style.share.shareWebImage

/**
 * 长图分享
 */
class SharePosterJsApi(val activity: FragmentActivity): JsApi() {

    override fun handle(baseTMFWeb: DWebView?, jsCallParam: JsCallParam?) {
        // A missing param string returns here, but malformed JSON still reaches shareWebImage,
        // with a null imageUrl.
        val paramStr = jsCallParam?.paramStr ?: return
        val param = try {
            // This parses into the nested ShareModel below, not
            // com.welmenia.media.style.share.ShareModel.
            GsonBuilder().serializeNulls().create().fromJson(paramStr, ShareModel::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
        shareWebImage(activity, param?.imageUrl)
    }

    override fun method(): String {
        return "onSharePoster"
    }

    /**
     * Only imageUrl is read from the payload; Gson ignores any other keys.
     */
    data class ShareModel(val imageUrl: String?)
}
