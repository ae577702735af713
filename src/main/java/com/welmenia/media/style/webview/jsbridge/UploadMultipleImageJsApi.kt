/*
 * Bridges getUploadMultipleImageUrl. handle stores the call and opens the multi-image picker. The
 * picker result registered in onCreate is uploaded in the activity's lifecycleScope, and answer
 * replies to the stored call. The launcher is lateinit, so onCreate must run before handle.
 */
package com.welmenia.media.style.webview.jsbridge

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.welmenia.media.factory.imagepicker.pickerMultipleImage
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.jsbridge.webkit.JsApi
import com.welmenia.media.jsbridge.webkit.JsCallParam
import com.welmenia.media.utils.PathUtils
import com.welmenia.media.utils.upload.upload
import com.welmenia.media.widget.picture.PickerStartActivityForResult

/** The page asks for several images: they are picked, uploaded together, and their URLs answered ({"uploadImageUrls": [...]}). */
class UploadMultipleImageJsApi(val activity: FragmentActivity) : JsApi(), DefaultLifecycleObserver {

    private var mWebView: DWebView? = null
    private var mCall: JsCallParam? = null
    private lateinit var mPickerLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(owner: LifecycleOwner) {
        mPickerLauncher = activity.activityResultRegistry.register(method(), owner, PickerStartActivityForResult()) { medias ->
            if (medias.isEmpty()) return@register
            // Reached only with at least one pick; an empty pick returns above without answering
            // the page.
            activity.lifecycleScope.upload(medias) {
                // Each uploaded model's url goes through PathUtils.absolutePath; a null model list
                // is answered as a failure.
                onSuccess { models -> answer(models?.map { PathUtils.absolutePath(it.url) }, null) }
                onError { msg -> answer(null, msg) }
            }
        }
    }

    override fun handle(webView: DWebView?, jsCallParam: JsCallParam?) {
        mWebView = webView
        mCall = jsCallParam
        activity.pickerMultipleImage { mPickerLauncher.launch(it) }
    }

    private fun answer(urls: List<String>?, msg: String?) {
        val callback = mCall?.mCallback ?: return
        // ret 0 needs at least one URL. A null or empty list gives ret 2 with no data and msg as
        // errMsg, so a successful but empty upload has a null errMsg.
        callback.ret = if (urls.isNullOrEmpty()) 2 else 0
        callback.errMsg = msg
        callback.callback(mWebView, urls?.takeIf { it.isNotEmpty() }?.let { Gson().toJson(mapOf("uploadImageUrls" to it)) })
    }

    override fun method(): String = "getUploadMultipleImageUrl"
}
