/*
 * Connects web pages to native code. The page calls JsInterface.invoke or event from script, and
 * both post to the main thread and hand off to the lifecycle listener. The listener routes a call
 * to a JsApi, which handles it on the main thread. The JsApi answers through the call's
 * CallbackH5, which sends the result JSON back to the page. WebViewPool tears a WebView down when
 * a page is done.
 */
package com.welmenia.media.jsbridge.webkit

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import com.google.gson.Gson
import org.json.JSONObject

/** The bridge's log tag. */
object JsBridgeConfig {
    const val TAG = "JsBridge"
}

/** What a page sends through the bridge, parsed from its JSON. */
open class BaseParam

/** A page's call of a native function: its name, its parameters (JSON text) and the answer channel. */
class JsCallParam : BaseParam() {
    @JvmField
    var funcName: String? = null

    @JvmField
    var paramStr: String? = null

    @JvmField
    var mCallback: CallbackH5 = CallbackH5(null)
}

/** The answer to one page call: [ret] 0 success, other values failure with [errMsg]. */
class CallbackH5(private val callbackId: String?) {
    @JvmField
    var ret: Int = 0

    @JvmField
    var errMsg: String? = null

    /** Sends the answer, with [data] (JSON text or null), to the page's waiting callback. */
    fun callback(webView: DWebView?, data: String?) {
        // Without a callback id, nothing is sent, because the page has no callback to resolve.
        if (webView == null || callbackId == null) return
        val answer = JSONObject()
            .put("callbackId", callbackId)
            .put("ret", ret)
            .put("errMsg", errMsg ?: "")
            .put("data", data ?: "")
            .toString()
            .replace("\\", "\\\\")
            .replace("'", "\\'")
        webView.runOnMainThread { TMFWebManager.getInstance().callback(webView, answer) }
    }
}

/** A native function pages can call by [method] name. */
abstract class JsApi {
    abstract fun method(): String

    abstract fun handle(webView: DWebView?, jsCallParam: JsCallParam?)

    /** Takes the call (on the main thread); false would tell the page the function does not exist. */
    open fun accept(webView: DWebView, param: JsCallParam): Boolean {
        // Always returns true; handle runs later on the main thread, not inside this call.
        webView.runOnMainThread { handle(webView, param) }
        return true
    }

    /** Answers the call with success and [data]. */
    protected fun JsCallParam?.succeed(webView: DWebView?, data: Any? = null) = answer(webView, 0, null, data)

    protected fun JsCallParam?.fail(webView: DWebView?, message: String) = answer(webView, 1, message, null)

    private fun JsCallParam?.answer(webView: DWebView?, ret: Int, message: String?, data: Any?) {
        // mCallback is never null, so only a null call stops the answer here.
        val callback = this?.mCallback ?: return
        callback.ret = ret
        callback.errMsg = message
        // A String is sent as is; any other data is serialised by Gson, so a map of a to 1 is sent
        // as {"a":1}.
        callback.callback(webView, data?.let { if (it is String) it else Gson().toJson(it) })
    }

    /** The call's parameters as a JSON object (empty when there are none). */
    protected fun JsCallParam?.params(): JSONObject =
        this?.paramStr?.takeUnless { it.isBlank() }?.let { runCatching { JSONObject(it) }.getOrNull() } ?: JSONObject()
}

/**
 * The object pages reach as window.JsInterface: "invoke" carries a call
 * ({funcName, paramStr, callbackId}), "event" an event ({eventName, sessionId}).
 */
class JsInterface(private val webView: DWebView, private val listener: WebViewLifeCircleListener) {

    private val gson = Gson()
    private val main = Handler(Looper.getMainLooper())

    /**
     * Script calls arrive on a WebView background thread, so the work is posted to the main thread
     * before the listener sees it.
     */
    @JavascriptInterface
    fun invoke(message: String?) {
        // Malformed or null messages are dropped silently, and no answer is sent.
        val json = runCatching { JSONObject(message ?: "") }.getOrNull() ?: return
        val param = JsCallParam().apply {
            funcName = json.optString("funcName")
            paramStr = json.optString("paramStr")
            // optString gives "" when callbackId is missing, and "" becomes null, so such a call
            // is never answered.
            mCallback = CallbackH5(json.optString("callbackId").takeUnless { it.isEmpty() })
        }
        main.post { listener.onJsCallNative(param) }
    }

    @JavascriptInterface
    fun event(message: String?) {
        // An unparsable event reaches the listener as null rather than being dropped.
        val param = runCatching { gson.fromJson(message, JsEventParam::class.java) }.getOrNull()
        main.post { listener.onJsEvent(param) }
    }
}

/** The web page's chrome; screens give their own with the activity that hosts the page. */
open class BaseWebChromeClient @JvmOverloads constructor(open val activity: Activity? = null) : WebChromeClient()

/** Takes finished web views, detaches and blanks them, then destroys them. */
class WebViewPool private constructor() {

    /**
     * The order matters: the view is detached, loading is stopped, the page is blanked and the
     * history cleared before destroy. destroy is meant for a view that is no longer attached.
     */
    fun recycle(webView: DWebView) {
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.stopLoading()
        webView.loadUrl("about:blank")
        webView.clearHistory()
        webView.destroy()
    }

    companion object {
        /**
         * A single instance is created lazily, on the first getInstance call.
         */
        private val pool by lazy { WebViewPool() }

        fun getInstance(): WebViewPool = pool
    }
}
