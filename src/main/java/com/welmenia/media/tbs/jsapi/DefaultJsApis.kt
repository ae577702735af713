/*
 * Implements the default bridge calls a web page can make: toasts, loading and modal dialogs,
 * closing screens, app and device facts, a shared key-value store and launching other apps. Each
 * JsApi subclass names its call in method() and answers in handle through jsCallParam.succeed or
 * fail. The dialogs answer later, when the user taps or cancels. The activity is found from the
 * web view's context, and calls that need a screen answer fail with "no screen" when there is
 * none.
 */
package com.welmenia.media.tbs.jsapi

import android.app.Activity
import android.os.Build
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.welmenia.media.extensions.MMKVOwner
import com.welmenia.media.extensions.getActivity
import com.welmenia.media.extensions.toast
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.jsbridge.webkit.JsApi
import com.welmenia.media.jsbridge.webkit.JsCallParam
import com.welmenia.media.style.ui.dialog.DialogManager

// The functions every page may call through the bridge (registered by DefaultJsApiInit). Each class
// is named as the page calls it.

private val DWebView?.activity: Activity? get() = this?.context?.getActivity()

/** Key-value storage shared by the app's pages. */
private object SharedStorage : MMKVOwner("h5_shared_storage")

/**
 * Answers success as soon as the toast has been requested.
 */
class showToast : JsApi() {
    override fun method() = "showToast"
    override fun handle(webView: DWebView?, jsCallParam: JsCallParam?) {
        // The title field is shown; without it, the raw parameter string is shown, or an empty
        // text when that is null too.
        toast(jsCallParam.params().optString("title", jsCallParam?.paramStr ?: ""))
        jsCallParam.succeed(webView)
    }
}

class showLoading : JsApi() {
    override fun method() = "showLoading"
    override fun handle(webView: DWebView?, jsCallParam: JsCallParam?) {
        // Returning the fail call both answers the page and ends handle, so no dialog is
        // attempted.
        val activity = webView.activity ?: return jsCallParam.fail(webView, "no screen")
        // An empty title becomes null, which leaves the wait dialog's text to DialogManager.
        DialogManager.wait(activity, jsCallParam.params().optString("title").takeUnless { it.isEmpty() })
        jsCallParam.succeed(webView)
    }
}

class hideLoading : JsApi() {
    override fun method() = "hideLoading"
    override fun handle(webView: DWebView?, jsCallParam: JsCallParam?) {
        // Answers success even when no loading dialog was showing.
        DialogManager.waitDismiss()
        jsCallParam.succeed(webView)
    }
}

class alert : JsApi() {
    override fun method() = "alert"
    override fun handle(webView: DWebView?, jsCallParam: JsCallParam?) {
        val activity = webView.activity ?: return jsCallParam.fail(webView, "no screen")
        val params = jsCallParam.params()
        // Back presses and outside taps cannot close the dialog, so the page gets its answer only
        // from the OK button.
        AlertDialog.Builder(activity)
            .setTitle(params.optString("title"))
            .setMessage(params.optString("content"))
            .setPositiveButton(android.R.string.ok) { _, _ -> jsCallParam.succeed(webView) }
            .setCancelable(false)
            .show()
    }
}

class confirm : JsApi() {
    override fun method() = "confirm"
    override fun handle(webView: DWebView?, jsCallParam: JsCallParam?) {
        val activity = webView.activity ?: return jsCallParam.fail(webView, "no screen")
        val params = jsCallParam.params()
        // Both buttons answer success, and the page reads the choice from confirm: true for OK and
        // false for Cancel.
        AlertDialog.Builder(activity)
            .setTitle(params.optString("title"))
            .setMessage(params.optString("content"))
            .setNegativeButton(android.R.string.cancel) { _, _ -> jsCallParam.succeed(webView, mapOf("confirm" to false)) }
            .setPositiveButton(android.R.string.ok) { _, _ -> jsCallParam.succeed(webView, mapOf("confirm" to true)) }
            .setCancelable(false)
            .show()
    }
}

/** A list of choices; answers the chosen index. */
class actionSheet : JsApi() {
    override fun method() = "actionSheet"
    override fun handle(webView: DWebView?, jsCallParam: JsCallParam?) {
        val activity = webView.activity ?: return jsCallParam.fail(webView, "no screen")
        val list = jsCallParam.params().optJSONArray("itemList")
        // A missing itemList gives an array of length 0, so list!! is reached only when list is
        // non-null.
        val items = Array(list?.length() ?: 0) { list!!.optString(it) }
        // Tapping an item answers its zero-based index as tapIndex; dismissing the list with back
        // or an outside tap answers fail with "cancel".
        AlertDialog.Builder(activity)
            .setItems(items) { _, which -> jsCallParam.succeed(webView, mapOf("tapIndex" to which)) }
            .setOnCancelListener { jsCallParam.fail(webView, "cancel") }
            .show()
    }
}

class closeContainer : JsApi() {
    override fun method() = "closeContainer"
    override fun handle(webView: DWebView?, jsCallParam: JsCallParam?) {
        // The answer is sent before finish, so the page is told before its screen starts closing.
        jsCallParam.succeed(webView)
        // Without an activity nothing closes, although the page has already been told success.
        webView.activity?.finish()
    }
}

/** Closes every screen above the main one. */
class closeContainers : JsApi() {
    override fun method() = "closeContainers"
    override fun handle(webView: DWebView?, jsCallParam: JsCallParam?) {
        jsCallParam.succeed(webView)
        // dropLast(1) keeps the last activity in the list open; with a single activity nothing is
        // finished.
        ActivityUtils.getActivityList().dropLast(1).forEach { it.finish() }
    }
}

class getVersion : JsApi() {
    override fun method() = "getVersion"
    override fun handle(webView: DWebView?, jsCallParam: JsCallParam?) {
        // Both values come from the installed package's information.
        jsCallParam.succeed(webView, mapOf("versionName" to AppUtils.getAppVersionName(), "versionCode" to AppUtils.getAppVersionCode()))
    }
}

class getBuild : JsApi() {
    override fun method() = "getBuild"
    override fun handle(webView: DWebView?, jsCallParam: JsCallParam?) {
        // debug tells whether the app is a debuggable build, and platform is always "android".
        jsCallParam.succeed(
            webView,
            mapOf(
                "packageName" to AppUtils.getAppPackageName(),
                "debug" to AppUtils.isAppDebug(),
                "platform" to "android",
                "osVersion" to Build.VERSION.RELEASE,
                "model" to Build.MODEL,
            )
        )
    }
}

class getNetworkType : JsApi() {
    override fun method() = "getNetworkType"
    override fun handle(webView: DWebView?, jsCallParam: JsCallParam?) {
        // Only the listed network types get names; every other type answers "unknown".
        val type = when (NetworkUtils.getNetworkType()) {
            NetworkUtils.NetworkType.NETWORK_WIFI -> "wifi"
            NetworkUtils.NetworkType.NETWORK_5G -> "5g"
            NetworkUtils.NetworkType.NETWORK_4G -> "4g"
            NetworkUtils.NetworkType.NETWORK_3G -> "3g"
            NetworkUtils.NetworkType.NETWORK_2G -> "2g"
            NetworkUtils.NetworkType.NETWORK_NO -> "none"
            else -> "unknown"
        }
        jsCallParam.succeed(webView, mapOf("networkType" to type))
    }
}

class getSharedStorage : JsApi() {
    override fun method() = "getSharedStorage"
    override fun handle(webView: DWebView?, jsCallParam: JsCallParam?) {
        val key = jsCallParam.params().optString("key")
        // The key is echoed back with its value, and a key that was never stored gives a null
        // value.
        jsCallParam.succeed(webView, mapOf("key" to key, "value" to SharedStorage.mmkv.decodeString(key)))
    }
}

class setSharedStorage : JsApi() {
    override fun method() = "setSharedStorage"
    override fun handle(webView: DWebView?, jsCallParam: JsCallParam?) {
        val params = jsCallParam.params()
        // optString turns a non-string value into its text, so every value is stored as a string.
        SharedStorage.mmkv.encode(params.optString("key"), params.optString("value"))
        jsCallParam.succeed(webView)
    }
}

class removeSharedStorage : JsApi() {
    override fun method() = "removeSharedStorage"
    override fun handle(webView: DWebView?, jsCallParam: JsCallParam?) {
        // Success is answered whether or not the key existed.
        SharedStorage.mmkv.removeValueForKey(jsCallParam.params().optString("key"))
        jsCallParam.succeed(webView)
    }
}

class isAppInstalled : JsApi() {
    override fun method() = "isAppInstalled"
    override fun handle(webView: DWebView?, jsCallParam: JsCallParam?) {
        val packageName = jsCallParam.params().optString("packageName")
        // The install check is skipped for an empty name, which answers false.
        jsCallParam.succeed(webView, mapOf("installed" to (packageName.isNotEmpty() && AppUtils.isAppInstalled(packageName))))
    }
}

class openApp : JsApi() {
    override fun method() = "openApp"
    override fun handle(webView: DWebView?, jsCallParam: JsCallParam?) {
        val packageName = jsCallParam.params().optString("packageName")
        // Same guard as isAppInstalled; success is answered right after the launch is requested,
        // without waiting for the other app.
        if (packageName.isNotEmpty() && AppUtils.isAppInstalled(packageName)) {
            AppUtils.launchApp(packageName)
            jsCallParam.succeed(webView)
        } else {
            jsCallParam.fail(webView, "app not installed")
        }
    }
}
