/*
 * Lets a web page take or pick an image, upload it and get its address back. handle stores the web
 * view and callback, then shows a dialog whose choice builds a picker intent. The launcher
 * registered in onCreate receives the picked media and uploads the first item in the activity's
 * lifecycleScope, and onCallback answers the page. onCreate must run before handle, because the
 * launcher is lateinit. Each handle call replaces the stored web view and callback, so a pending
 * upload answers the latest request.
 */
package com.welmenia.media.style.webview.jsbridge

import android.content.Intent

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.google.gson.GsonBuilder
import com.welmenia.media.factory.imagepicker.cameraAndCrop
import com.welmenia.media.factory.imagepicker.pickerImageCrop
import com.welmenia.media.jsbridge.webkit.CallbackH5
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.jsbridge.webkit.JsApi
import com.welmenia.media.jsbridge.webkit.JsCallParam
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.utils.PathUtils
import com.welmenia.media.utils.upload.upload
import com.welmenia.media.widget.picture.PickerStartActivityForResult

/**
 * 图片上传
 */
class UploadImageJsApi(val activity: FragmentActivity): JsApi(), DefaultLifecycleObserver {

    private var mBaseTMFWeb: DWebView? = null
    private var mCallback: CallbackH5? = null

    private lateinit var mPickerResultLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(owner: LifecycleOwner) {
        // The LifecycleOwner form of register must be called before the owner reaches STARTED,
        // which is why it happens in onCreate; method() doubles as the registry key.
        mPickerResultLauncher = activity.activityResultRegistry.register(method(), owner, PickerStartActivityForResult()) {
            // An empty result uploads nothing, and the page then gets no callback at all.
            it.firstOrNull()?.also { media ->
                activity.lifecycleScope.upload(media) {
                    onSuccess { model ->
                        onCallback(PathUtils.absolutePath(model?.url), null)
                    }
                    onError { msg ->
                        onCallback(null, msg)
                    }
                }
            }
        }
    }

    override fun handle(baseTMFWeb: DWebView?, jsCallParam: JsCallParam?) {
        mBaseTMFWeb = baseTMFWeb
        mCallback = jsCallParam?.mCallback

        // 1: take a photo, 3: pick from the album
        DialogManager.showPictureAlbumDialog(activity) {
            // Any other choice falls to else, so no intent is launched and the stored callback is
            // never answered.
            when (it) {
                1 -> activity.cameraAndCrop { intent ->
                    mPickerResultLauncher.launch(intent)
                }
                3 -> activity.pickerImageCrop { intent ->
                    mPickerResultLauncher.launch(intent)
                }
                else -> {}
            }
        }
    }


    internal fun onCallback(imageUrl: String?, msg: String?) {
        // An empty URL also counts as failure, so an empty path on the success route replies with
        // ret 2 and a null errMsg.
        if (imageUrl.isNullOrEmpty().not()) {
            val uploadImageModel = CallbackModel(uploadImageUrl = imageUrl)
            mCallback?.ret = 0
            mCallback?.callback(
                mBaseTMFWeb,
                GsonBuilder().serializeNulls().create().toJson(
                    uploadImageModel,
                    CallbackModel::class.java
                )
            )
        } else {
            mCallback?.ret = 2
            mCallback?.errMsg = msg
            mCallback?.callback(mBaseTMFWeb, null)
        }
    }

    override fun method(): String {
        return "getUploadImageUrl"
    }

    data class CallbackModel(val uploadImageUrl: String?)

}
