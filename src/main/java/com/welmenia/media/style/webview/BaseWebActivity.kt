/*
 * Hosts a subclass-supplied DWebView in an activity and wires it up: onCreate builds the chrome
 * client, the web-view client and four JS API objects, then initViews attaches all of them to the
 * web view. Subclasses supply the view and an optional progress bar through the two abstract
 * getters. The chrome client and the picker launcher share the file-chooser callback, and isBack
 * decides how back presses are consumed.
 */
package com.welmenia.media.style.webview

import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import com.welmenia.media.extensions.addOnBackPressed
import com.welmenia.media.extensions.fixAndroidBug5497
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.webview.client.DefaultWebChromeClient
import com.welmenia.media.style.webview.client.DefaultWebViewClient
import com.welmenia.media.style.webview.jsbridge.JsApiCollection
import com.welmenia.media.style.webview.jsbridge.QRCodeScanJsApi
import com.welmenia.media.style.webview.jsbridge.UploadImageJsApi
import com.welmenia.media.style.webview.jsbridge.UploadMultipleImageJsApi
import com.welmenia.media.style.webview.jsbridge.UploadVideoJsApi
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.widget.WebProgress

/**
 * webView activity基类，包含WebView的基本设置，JS接口实现
 */

abstract class BaseWebActivity : BaseActivity {

    /**
     * All six stay null until onCreate assigns them, so the getters below return null if read
     * earlier.
     */
    private var mQRCodeScanJsApi: QRCodeScanJsApi? = null
    private var mUploadImageJsApi: UploadImageJsApi? = null
    private var mUploadVideoJsApi: UploadVideoJsApi? = null
    private var mUpLoadMultiImageJsApi: UploadMultipleImageJsApi? = null
    private var mDefaultWebChromeClient: DefaultWebChromeClient? = null
    private var mDefaultWebViewClient: DefaultWebViewClient? = null

    /**图片选取-结果回调*/
    private val mPickerLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        mDefaultWebChromeClient?.let {
            // On a cancelled pick GetMultipleContents gives an empty list, so the page receives an
            // empty array.
            it.uploadValueCallback?.onReceiveValue(uris.toTypedArray())
        }
        // Cleared after every result so the next chooser request cannot be answered through a
        // stale callback.
        mDefaultWebChromeClient?.uploadValueCallback = null
    }

    constructor() : super()

    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    abstract fun getWebView(): DWebView

    /**
     * May be null; every use goes through ?., so a layout without a bar still works.
     */
    abstract fun getProgressBar(): WebProgress?

    /**
     * 获取默认的 WebChromeClient
     */
    val webChromeClient: DefaultWebChromeClient?
        get() = mDefaultWebChromeClient

    /**
     * 获取默认的 WebViewClient
     */
    val webViewClient: DefaultWebViewClient?
        get() = mDefaultWebViewClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fixAndroidBug5497(this)

        //初始化js交互实体
        mDefaultWebChromeClient = DefaultWebChromeClient(this)
        // The !! cannot fail because the field was assigned on the line above.
        lifecycle.addObserver(mDefaultWebChromeClient!!)
        mDefaultWebViewClient = DefaultWebViewClient(this)
        mUploadImageJsApi = UploadImageJsApi(this)
        lifecycle.addObserver(mUploadImageJsApi!!)
        mQRCodeScanJsApi = QRCodeScanJsApi(this)
        lifecycle.addObserver(mQRCodeScanJsApi!!)
        mUpLoadMultiImageJsApi = UploadMultipleImageJsApi(this)
        lifecycle.addObserver(mUpLoadMultiImageJsApi!!)
        mUploadVideoJsApi = UploadVideoJsApi(this)
        lifecycle.addObserver(mUploadVideoJsApi!!)

        // Runs last because it hands the clients and API objects created above to the web view;
        // called earlier, it would pass nulls.
        initViews()
    }

    private fun initViews() {
        // The bar is tinted and then hidden until loadUrl shows it.
        getProgressBar()?.setColor(SkinTheme.colorPrimary())
        (getProgressBar() as? View)?.isVisible = false
        getWebView().let { dWebView ->
            dWebView.removeJavascriptInterface("searchBoxJavaBridge_")
            dWebView.removeJavascriptInterface("accessibility")
            dWebView.removeJavascriptInterface("accessibilityTraversal")
            dWebView.setLifecycleOwner(this@BaseWebActivity)

            val settings = TbsManager.applySettings(dWebView)
            settings?.textZoom = 90 // 设置文字缩放比例为 90%
            mDefaultWebViewClient?.setWebProgress(getProgressBar())
            dWebView.setBaseWebViewClient(mDefaultWebViewClient)
            mDefaultWebChromeClient?.setWebView(dWebView)
            // This launcher's result handler above is what completes the chrome client's
            // file-chooser callback.
            mDefaultWebChromeClient?.setAlbumActivityResultLauncher(mPickerLauncher)
            mDefaultWebChromeClient?.setProgressChanged { progress ->
                getProgressBar()?.setWebProgress(progress)
            }
            dWebView.setBaseWebChromeClient(mDefaultWebChromeClient)
            JsApiCollection(this@BaseWebActivity, dWebView)

            //添加android和js交互所需要的方法类
            dWebView.addJsApi(mUploadImageJsApi)
            dWebView.addJsApi(mQRCodeScanJsApi)
            dWebView.addJsApi(mUploadVideoJsApi)
            dWebView.addJsApi(mUpLoadMultiImageJsApi)
            // 添加 User-Agent
            TbsManager.addUserAgentString(dWebView, "sctv_district_2.0")
        }

        // 返回键处理
        addOnBackPressed(this, this){ isBack() }
    }

    open fun loadUrl(url: String) {
        // Trailing whitespace is trimmed, and the URL is otherwise loaded as given.
        getWebView().loadUrl(url.trimEnd())
        // Shows the bar that initViews hid; progress updates then move it.
        getProgressBar()?.show()
    }

    /**判断是否可以回退或者退出页面*/
    open fun isBack(): Boolean {
        // A custom view is closed first, then history is walked back, and only then is false
        // returned. Example: with a custom view open and two history entries, the first press
        // hides the view, the second goes back, and the third returns false.
        if (mDefaultWebChromeClient?.customView != null) {
            mDefaultWebChromeClient?.onHideCustomView()
            return true
        }
        if (getWebView().canGoBack()) {//返回键退回
            getWebView().goBack()
            return true
        }
        return false
    }

}
