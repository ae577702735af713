package com.welmenia.media.widget.picture

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import com.blankj.utilcode.util.Utils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

/**
 * Starts a picker (the picture selector, the camera or the system's chooser) and gives back what was
 * picked as local files: the selector's own result list, else the returned URIs copied into the cache.
 */
class PickerStartActivityForResult : ActivityResultContract<Intent, List<LocalMedia>>() {

    // The application until createIntent names one: after the activity is recreated, a new contract
    // parses the result without createIntent.
    private var context: Context? = Utils.getApp()

    override fun createIntent(context: Context, input: Intent): Intent {
        this.context = context.applicationContext
        return input
    }

    override fun parseResult(resultCode: Int, intent: Intent?): List<LocalMedia> {
        if (resultCode != Activity.RESULT_OK || intent == null) return emptyList()
        PictureSelector.obtainMultipleResult(intent)?.takeIf { it.isNotEmpty() }?.let { return it }
        val uris = mutableListOf<Uri>()
        intent.clipData?.let { clip -> for (i in 0 until clip.itemCount) uris += clip.getItemAt(i).uri }
        if (uris.isEmpty()) intent.data?.let { uris += it }
        return uris.mapNotNull { uri -> localFile(uri)?.let { file -> media(file, intent.type ?: context?.contentResolver?.getType(uri)) } }
    }

    private fun localFile(uri: Uri): File? {
        if (uri.scheme == null || uri.scheme == "file") return uri.path?.let(::File)
        val resolver = context?.contentResolver ?: return null
        val name = uri.lastPathSegment?.substringAfterLast('/') ?: "picked"
        val file = File(File(context!!.cacheDir, "picker").apply { mkdirs() }, "${System.currentTimeMillis()}_$name")
        return runCatching {
            resolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            file
        }.getOrNull()
    }

    private fun media(file: File, mimeType: String?) = LocalMedia().apply {
        path = file.path
        realPath = file.path
        this.mimeType = mimeType ?: "image/jpeg"
        size = file.length()
    }
}
