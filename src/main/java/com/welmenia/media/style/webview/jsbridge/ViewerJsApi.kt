/*
 * Parses the page's imagePreview parameters and picks one URL. It then fires the preview callback,
 * loads the image into the owner's placeholder view and shows it in a fullscreen dialog. A new
 * dialog is created on each call and is closed by tapping the image.
 */
package com.welmenia.media.style.webview.jsbridge

import android.app.Dialog
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonParser
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.jsbridge.webkit.JsApi
import com.welmenia.media.jsbridge.webkit.JsCallParam

/**
 * The article page's image viewer: the page calls "imagePreview" with the tapped image's url (and
 * the page's image urls with the tapped index); the image opens full screen.
 */
class ViewerJsApi(private val activity: FragmentActivity, private val placeholder: ImageView) : JsApi() {

    private var onImagePreview: (() -> Unit)? = null

    fun setOnImagePreviewCallback(callback: () -> Unit) {
        onImagePreview = callback
    }

    override fun method(): String = "imagePreview"

    override fun handle(webView: DWebView?, jsCallParam: JsCallParam?) {
        // Parameters that cannot be parsed, or are not a JSON object, end the call with nothing
        // shown.
        val param = runCatching { JsonParser.parseString(jsCallParam?.paramStr).asJsonObject }.getOrNull() ?: return
        val urls = param.getAsJsonArray("urls")?.map { it.asString }.orEmpty()
        // An explicit url wins. Otherwise index, or 0 when absent, picks from urls: urls [a, b]
        // with index 1 shows b, and an index out of range shows nothing.
        val url = param.get("url")?.asString ?: urls.getOrNull(param.get("index")?.asInt ?: 0) ?: return
        onImagePreview?.invoke()
        val image = ImageView(activity)
        image.loadImage(url, 0, 0)
        placeholder.loadImage(url, 0, 0)
        Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            setContentView(image, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            image.setOnClickListener { dismiss() }
            show()
        }
    }
}
