/*
 * Does the same job as the activity base, but for a fragment. init creates the four JS API objects
 * and both clients against the host activity and registers the lifecycle-aware ones on the
 * fragment's lifecycle. lazyInit then runs initViews, which attaches them to the subclass's
 * DWebView, so init must run before lazyInit. The chrome client and the picker launcher share the
 * file-chooser callback, and onBackClick reports back handling through isBack.
 */
package com.welmenia.media.style.webview

import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import com.welmenia.media.base.BaseLazyFragment
import com.welmenia.media.jsbridge.webkit.DWebView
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
 * @description: webView Fragment基类，包含WebView的基本设置，JS接口实现
 */

abstract class BaseWebFragment : BaseLazyFragment {

    /**
     * Reading any of these lateinit fields before init assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mQRCodeScanJsApi: QRCodeScanJsApi
    private lateinit var mUploadImageJsApi: UploadImageJsApi
    private lateinit var mUploadVideoJsApi: UploadVideoJsApi
    private lateinit var mUpLoadMultiImageJsApi: UploadMultipleImageJsApi
    private var mDefaultWebChromeClient: DefaultWebChromeClient? = null
    private var mDefaultWebViewClient: DefaultWebViewClient? = null

    /**图片选取-结果回调*/
    private val mPickerLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        mDefaultWebChromeClient?.uploadValueCallback?.let {
            // On a cancelled pick the list is empty, so the page receives an empty array.
            it.onReceiveValue(uris.toTypedArray())
        }
        // Cleared after every result so a later chooser request cannot reuse a stale callback.
        mDefaultWebChromeClient?.uploadValueCallback = null
    }

    constructor() : super()

    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    abstract fun getWebView(): DWebView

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

    override fun init() {
        // requireActivity throws if the fragment is not attached, so init may only run while
        // attached; all six objects are built with the activity.
        mUploadImageJsApi = UploadImageJsApi(requireActivity())
        // Observers go on the fragment's lifecycle, not on its view lifecycle.
        lifecycle.addObserver(mUploadImageJsApi)
        mQRCodeScanJsApi = QRCodeScanJsApi(requireActivity())
        lifecycle.addObserver(mQRCodeScanJsApi)
        mUpLoadMultiImageJsApi = UploadMultipleImageJsApi(requireActivity())
        lifecycle.addObserver(mUpLoadMultiImageJsApi)
        mUploadVideoJsApi = UploadVideoJsApi(requireActivity())
        lifecycle.addObserver(mUploadVideoJsApi)
        mDefaultWebViewClient = DefaultWebViewClient(requireActivity())
        mDefaultWebChromeClient =
            DefaultWebChromeClient(requireActivity())
        lifecycle.addObserver(mDefaultWebChromeClient!!)
    }

    override fun lazyInit() {
        // Web view setup waits for this hook, so the view is configured only when lazyInit runs.
        initViews()
    }

    fun initViews() {
        getProgressBar()?.setColor(SkinTheme.colorPrimary())
        (getProgressBar() as? View)?.isVisible = false

        getWebView().let { dWebView ->
            dWebView.removeJavascriptInterface("searchBoxJavaBridge_")
            dWebView.removeJavascriptInterface("accessibility")
            dWebView.removeJavascriptInterface("accessibilityTraversal")
            // The web view follows the view lifecycle, which can end while the fragment itself
            // lives on.
            dWebView.setLifecycleOwner(viewLifecycleOwner)
            // Unlike the activity version, no text zoom is set on the returned settings.
            TbsManager.applySettings(dWebView)
            mDefaultWebViewClient?.setWebProgress(getProgressBar())
            dWebView.setBaseWebViewClient(mDefaultWebViewClient)
            mDefaultWebChromeClient?.setWebView(dWebView)
            mDefaultWebChromeClient?.setAlbumActivityResultLauncher(mPickerLauncher)
            mDefaultWebChromeClient?.setProgressChanged { progress ->
                getProgressBar()?.setWebProgress(progress)
            }
            dWebView.setBaseWebChromeClient(mDefaultWebChromeClient)

            JsApiCollection(requireActivity(), dWebView)
            //添加android和js交互所需要的方法类
            dWebView.addJsApi(mUploadImageJsApi)
            dWebView.addJsApi(mQRCodeScanJsApi)
            dWebView.addJsApi(mUploadVideoJsApi)
            dWebView.addJsApi(mUpLoadMultiImageJsApi)
            // 添加 User-Agent
            TbsManager.addUserAgentString(dWebView, "sctv_district_2.0")
        }
    }

    open fun loadUrl(url: String) {
        // Unlike the activity version, the URL is passed on untrimmed.
        getWebView().loadUrl(url)
        getProgressBar()?.show()
    }

    override fun onBackClick(): Boolean {
        // Inverted: false when isBack used the press to close a custom view or go back, true when
        // there was nothing left to undo.
        return !isBack()
    }

    /**判断是否可以回退或者退出页面*/
    open fun isBack(): Boolean {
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
