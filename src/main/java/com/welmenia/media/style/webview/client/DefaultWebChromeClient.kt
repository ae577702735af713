/*
 * Connects WebView browser events to a FragmentActivity. Titles and progress become callbacks set
 * by the owner, and file chooser requests go through an album result launcher. Fullscreen video
 * swaps the page for a holder added to the decor view, and geolocation, microphone and camera
 * requests are answered through the app's permission helpers. setWebView and
 * setAlbumActivityResultLauncher must be called before the matching events arrive; otherwise
 * visibility changes and file picking are skipped. Once the page is INVISIBLE, it is shown again
 * only at full progress or when fullscreen video ends.
 */
package com.welmenia.media.style.webview.client

import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.welmenia.media.extensions.isUrl
import com.welmenia.media.jsbridge.webkit.BaseWebChromeClient
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.permission.isGrantedPermission
import com.welmenia.media.permission.requestPermission
import com.welmenia.media.widget.ByFullscreenHolder

/**
 * @describe: DefaultWebChromeClient
 */
class DefaultWebChromeClient constructor(override val activity: FragmentActivity) :
    BaseWebChromeClient(activity),
    DefaultLifecycleObserver {

    private var mWebView: DWebView? = null
    /**
     * Null until setAlbumActivityResultLauncher is called. While it is null, file chooser requests
     * launch nothing.
     */
    private var mAlbumActivityResultLauncher: ActivityResultLauncher<String>? = null

    // Upload file object
    var uploadValueCallback: ValueCallback<Array<Uri>>? = null

    // 视频播放全屏
    private var mCustomView: View? = null
    /**
     * Created on the first fullscreen request and attached to the decor view once, then reused for
     * later videos.
     */
    private var mVideoFullView: ByFullscreenHolder? = null

    fun setWebView(webView: DWebView) {
        mWebView = webView
    }

    fun setAlbumActivityResultLauncher(launcher: ActivityResultLauncher<String>) {
        mAlbumActivityResultLauncher = launcher
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        // A title that looks like a URL is passed on as an empty string, so the owner never gets a
        // raw address as the title.
        onReceivedTitle?.invoke(if (title.isUrl()) "" else title)
    }

    override fun onProgressChanged(webView: WebView?, newProgress: Int) {
        super.onProgressChanged(webView, newProgress)
        onProgressChanged?.invoke(newProgress)
        // Only an INVISIBLE page is revealed, and only at progress 100. A GONE or VISIBLE page is
        // left as it is.
        if (mWebView != null && mWebView?.visibility == View.INVISIBLE) {
            // 加载完成后让整个webview显示出来
            if (newProgress == 100) mWebView?.visibility = View.VISIBLE
        }

    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams,
    ): Boolean {
        uploadValueCallback = filePathCallback
        if (fileChooserParams.acceptTypes[0] == "image/*") {
            mAlbumActivityResultLauncher?.launch("image/*")
        } else {
            mAlbumActivityResultLauncher?.launch("*/*")
        }
        // Returning true tells WebView that the stored callback will be answered later.
        return true
    }

    override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        if (!activity.isFinishing) {
            // 竖屏
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            // The page is hidden even when the early return below is taken. onHideCustomView or
            // full progress makes it visible again.
            mWebView?.visibility = View.INVISIBLE
            // Only one custom view is shown at a time. A second request is refused by telling its
            // callback right away that it is hidden.
            if (mCustomView != null) {
                callback?.onCustomViewHidden()
                return
            }
            if (mVideoFullView == null) {
                val decorView = activity.window.decorView
                mVideoFullView = ByFullscreenHolder(activity)
                (decorView as FrameLayout).addView(mVideoFullView)
            }
            mVideoFullView?.addView(view)
            mCustomView = view
            mVideoFullView?.visibility = View.VISIBLE
        }
    }

    override fun onHideCustomView() {
        if (!activity.isFinishing) {
            // With no fullscreen video, there is nothing to undo, and the orientation is left
            // untouched.
            if (mCustomView == null) {
                return
            }
            // 恢复默认方向
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            mCustomView?.visibility = View.GONE
            if (mVideoFullView != null) {
                mVideoFullView?.removeView(mCustomView)
                mVideoFullView?.visibility = View.GONE
            }
            // Clearing the reference lets the next onShowCustomView proceed instead of refusing.
            mCustomView = null
            mWebView?.visibility = View.VISIBLE
        }
    }


    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?,
    ) {
        // 检测是否已经授予权限
        if (isGrantedPermission("location")) {
            // The arguments allow the origin and ask WebView to retain the decision. The denial
            // below is retained as well.
            callback?.invoke(origin, true, true)
        } else {
            // If the activity is finishing, no prompt is shown and the callback is never invoked.
            if (!activity.isFinishing) {
                requestPermission(
                    activity,
                    "location"
                ) { result ->
                    if (result) {
                        callback?.invoke(origin, true, true)
                    } else {
                        callback?.invoke(origin, false, true)
                    }
                }
            }
        }
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        if (request == null) return
        // Audio is checked first, so a request for both microphone and camera takes this branch.
        // In that case the camera is granted only if the video permission is already held.
        if (request.resources.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
            if (isGrantedPermission("audio")) {
                request.grant(audioGrantResources(request))
            } else {
                if (!activity.isFinishing) {
                    requestPermission(
                        activity,
                        "audio"
                    ) { result ->
                        if (result) {
                            request.grant(audioGrantResources(request))
                        } else {
                            request.deny()
                        }
                    }
                }
            }
        } else if (request.resources.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
            if (isGrantedPermission("video")) {
                // Grants every requested resource, which here never includes audio capture because
                // such requests took the branch above.
                request.grant(request.resources)
            } else {
                if (!activity.isFinishing) {
                    requestPermission(
                        activity,
                        "video"
                    ) { result ->
                        if (result) {
                            request.grant(request.resources) //请求授权摄像头使用权限用于WEB页JS调起
                        } else {
                            request.deny()
                        }
                    }
                }
            }
        } else {
            // Any request without audio or video capture is denied.
            request.deny()
        }
    }

    /**
     * For example, resources [AUDIO, VIDEO] give [AUDIO] without the video permission and [AUDIO,
     * VIDEO] with it. Any other resource is dropped.
     */
    private fun audioGrantResources(request: PermissionRequest): Array<String> =
        request.resources.filter {
            it == PermissionRequest.RESOURCE_AUDIO_CAPTURE ||
                (it == PermissionRequest.RESOURCE_VIDEO_CAPTURE && isGrantedPermission("video"))
        }.toTypedArray()

    override fun onStop(owner: LifecycleOwner) {
        // When this client observes a lifecycle, stopping drops both lambdas so that later events
        // reach no one until they are set again.
        onProgressChanged = null
        onReceivedTitle = null
    }

    private var onProgressChanged: ((progress: Int) -> Unit)? = null
    /**
     * The default empty block still replaces any earlier one, so calling with no argument silences
     * progress events.
     */
    fun setProgressChanged(block: (progress: Int) -> Unit = {}) {
        onProgressChanged = block
    }

    /**
     * Non-null exactly while a video is shown fullscreen through onShowCustomView.
     */
    val customView: View? get() = mCustomView

    private var onReceivedTitle: ((title: String?) -> Unit)? = null
    fun setOnReceivedTitle(block: (title: String?) -> Unit = {}) {
        onReceivedTitle = block
    }

}
