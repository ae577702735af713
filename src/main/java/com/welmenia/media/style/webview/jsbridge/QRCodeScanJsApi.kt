/*
 * Bridges a page's scanQRCode call to a scanner activity. handle stores the web view and the call,
 * then launches the scan intent, and the result callback registered in onCreate answers that
 * stored call. The launcher is lateinit, so onCreate must run before handle. Only the latest call
 * is kept.
 */
package com.welmenia.media.style.webview.jsbridge

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.king.zxing.CameraScan
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.jsbridge.webkit.JsApi
import com.welmenia.media.jsbridge.webkit.JsCallParam

/** The page asks for a QR code scan; the scanned text is the answer ({"result": "..."}). */
class QRCodeScanJsApi(val activity: FragmentActivity) : JsApi(), DefaultLifecycleObserver {

    private var mWebView: DWebView? = null
    private var mCall: JsCallParam? = null
    private lateinit var mScanLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(owner: LifecycleOwner) {
        // The registry key is the method name, and the lifecycle owner unregisters the launcher
        // when it is destroyed.
        mScanLauncher = activity.activityResultRegistry.register(method(), owner, ActivityResultContracts.StartActivityForResult()) {
            val result = it.data?.let(CameraScan::parseScanResult)
            val callback = mCall?.mCallback ?: return@register
            // A scan answers ret 0 with the JSON text. When nothing comes back, for example the
            // user backed out, it answers ret 2 with "cancel" and no data.
            callback.ret = if (result.isNullOrEmpty()) 2 else 0
            callback.errMsg = if (result.isNullOrEmpty()) "cancel" else null
            callback.callback(mWebView, result?.let { text -> Gson().toJson(mapOf("result" to text)) })
        }
    }

    override fun handle(webView: DWebView?, jsCallParam: JsCallParam?) {
        mWebView = webView
        mCall = jsCallParam
        try {
            mScanLauncher.launch(Intent(SCAN_ACTION))
        } catch (e: ActivityNotFoundException) {
            // With no app to handle the intent, the call is answered at once with ret 2 instead of
            // being left pending.
            jsCallParam?.mCallback?.let { it.ret = 2; it.errMsg = "no scanner"; it.callback(webView, null) }
        }
    }

    override fun method(): String = "scanQRCode"

    private companion object {
        const val SCAN_ACTION = "com.google.zxing.client.android.SCAN"
    }
}
