/*
 * Sends picked media files to the batch-upload endpoint as a form request and reports the result
 * through DSL callbacks. Each upload overload launches a coroutine on the main dispatcher and runs
 * the caller's block to collect the callbacks. It then builds a Post with the shared tenant, token
 * and signature headers, awaits the parsed BaseModel, and calls onSuccess or onFailure. Any
 * throwable from the request is caught and passed to onFailure with its message.
 */
package com.welmenia.media.utils.upload

import com.blankj.utilcode.util.TimeUtils
import com.drake.net.Post
import com.drake.net.request.BodyRequest
import com.drake.net.request.MediaConst
import com.luck.picture.lib.entity.LocalMedia
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.model.BaseModel
import com.welmenia.media.model.UploadModel
import com.welmenia.media.network.SignHelper
import com.welmenia.media.utils.UserSaved
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

/**
 * A getter, so baseUrl is read again on every upload.
 */
private val uploadUrl get() = GlobalConfig.baseUrl + "file/file/client/batchUpload"
private const val KEY_UPLOAD_FOLDER = "folderId"
private const val KEY_UPLOAD_NAME = "originalFilename"
private const val KEY_UPLOAD_TYPE = "type"


/**
 * Tenant, token and Authorization go out both as headers and as form params; folderId and type are
 * always "0".
 */
internal fun BodyRequest.setHeadersAndParams() {
    addHeader("tenant", GlobalConfig.curTenant)
    addHeader("token", UserSaved.getToken())
    addHeader("Authorization", GlobalConfig.authorization)
    param("tenant", GlobalConfig.curTenant)
    param("token", UserSaved.getToken())
    param("Authorization", GlobalConfig.authorization)
    param(KEY_UPLOAD_FOLDER, "0")
    param(KEY_UPLOAD_TYPE, "0")
    setMediaType(MediaConst.FORM)
}

internal fun BodyRequest.addSignHeader() {
    val timestamp = TimeUtils.getNowMills().toString()
    addHeader("timestamp", timestamp)
    // The signature is computed from an empty map, not from the params set on this request.
    val paramSign = SignHelper.handleParamToSign(emptyMap())
    addHeader("sign", paramSign)
    addHeader("systemCode", SignHelper.signUniqueId)
}


/**
 * Adds one "files" part per media from its realPath; onSuccess receives the whole returned list,
 * which may be null.
 */
fun CoroutineScope.upload(medias: List<LocalMedia>, dsl: MultiUploadDsl.() -> Unit) {
    launch(Dispatchers.Main) {
        val uploadDsl = MultiUploadDsl()
        // Runs before the request, so the callbacks are in place when the response arrives.
        dsl(uploadDsl)
        try {
            val result = Post<BaseModel<List<UploadModel>>>(uploadUrl) {
                setHeadersAndParams()
                addSignHeader()
                medias.forEach { param("files", File(it.realPath)) }
            }.await()
            if (result.isSuccess()) {
                uploadDsl.onSuccess?.invoke(result.data)
            } else {
                uploadDsl.onFailure?.invoke(result.msg)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            uploadDsl.onFailure?.invoke(e.message)
        }
    }
}

/**
 * onSuccess receives the first returned item, or null when data is null or empty.
 */
fun CoroutineScope.upload(media: LocalMedia, dsl: UploadDsl.() -> Unit) {
    launch(Dispatchers.Main) {
        val uploadDsl = UploadDsl()
        dsl(uploadDsl)
        try {
            val result = Post<BaseModel<List<UploadModel>>>(uploadUrl) {
                setHeadersAndParams()
                addSignHeader()
                param("files", File(media.realPath))
            }.await()
            if (result.isSuccess()) {
                uploadDsl.onSuccess?.invoke(result.data?.getOrNull(0))
            } else {
                uploadDsl.onFailure?.invoke(result.msg)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            uploadDsl.onFailure?.invoke(e.message)
        }
    }
}
