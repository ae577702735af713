/*
 * Bridges getUploadVideoUrl. handle stores the web view and the call and opens the video picker.
 * The picker result registered in onCreate uploads in the activity's lifecycleScope, and answer
 * replies to the stored call. The launcher is lateinit, so onCreate must run first.
 */
package com.welmenia.media.style.webview.jsbridge

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.welmenia.media.factory.imagepicker.pickerVideo
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.jsbridge.webkit.JsApi
import com.welmenia.media.jsbridge.webkit.JsCallParam
import com.welmenia.media.utils.PathUtils
import com.welmenia.media.utils.upload.upload
import com.welmenia.media.widget.picture.PickerStartActivityForResult

/** The page asks for a video: it is picked, uploaded, and its URL answered ({"uploadVideoUrl": "..."}). */
class UploadVideoJsApi(val activity: FragmentActivity) : JsApi(), DefaultLifecycleObserver {

    private var mWebView: DWebView? = null
    private var mCall: JsCallParam? = null
    private lateinit var mPickerLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(owner: LifecycleOwner) {
        mPickerLauncher = activity.activityResultRegistry.register(method(), owner, PickerStartActivityForResult()) { medias ->
            val media = medias.firstOrNull() ?: return@register
            // Only the first picked media is uploaded; an empty pick returns above with no reply
            // to the page.
            activity.lifecycleScope.upload(media) {
                // A null model passes a null url to PathUtils.absolutePath, and its result decides
                // success in answer.
                onSuccess { model -> answer(PathUtils.absolutePath(model?.url), null) }
                onError { msg -> answer(null, msg) }
            }
        }
    }

    override fun handle(webView: DWebView?, jsCallParam: JsCallParam?) {
        mWebView = webView
        mCall = jsCallParam
        activity.pickerVideo { mPickerLauncher.launch(it) }
    }

    private fun answer(url: String?, msg: String?) {
        val callback = mCall?.mCallback ?: return
        // A null or empty url answers ret 2 with no data, so an upload error reaches the page with
        // its message.
        callback.ret = if (url.isNullOrEmpty()) 2 else 0
        callback.errMsg = msg
        callback.callback(mWebView, url?.takeIf { it.isNotEmpty() }?.let { Gson().toJson(mapOf("uploadVideoUrl" to it)) })
    }

    override fun method(): String = "getUploadVideoUrl"
}
