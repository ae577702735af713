/*
 * Connects a publish screen's ImagePreview to the system content picker. onCreate hooks the
 * preview's add button to the picker. Each picked URI is copied on the IO dispatcher into a new
 * cache file, wrapped in a LocalMedia and added to the preview back on the main thread.
 * getImagePreview is called in onCreate right after super.onCreate and again for each picked file,
 * so it has to return the preview by then.
 */
package com.welmenia.media.platform.base

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import com.luck.picture.lib.entity.LocalMedia
import com.welmenia.media.platform.ui.view.ImagePreview
import com.welmenia.media.style.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import com.welmenia.media.extensions.fixAndroidBug5497 as fixKeyboardResize

/**
 * A publish screen: its form's images or video come from the system picker (copied into the cache,
 * as the upload reads files) into the screen's [ImagePreview].
 */
abstract class BaseCommitActivity(@LayoutRes layoutId: Int) : BaseActivity(layoutId) {

    abstract fun getImagePreview(): ImagePreview

    /**
     * Registered as a field initializer, which the Activity Result API needs before the activity
     * starts; a cancelled pick gives null and nothing happens.
     */
    private val picker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) lifecycleScope.launch {
            // Any thrown exception or null result adds nothing; the preview is touched only after
            // leaving the IO context.
            withContext(Dispatchers.IO) { runCatching { media(uri) }.getOrNull() }?.let { getImagePreview().addMedia(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any MIME type is offered; media records the type the resolver reports.
        getImagePreview().setOnAddClickListener { picker.launch("*/*") }
    }

    /**
     * Applies the one-argument showTitleBarLightCompat to the receiver view.
     */
    @JvmName("showTitleBarLightOf")
    protected fun View.showTitleBarLightCompat() = showTitleBarLightCompat(this)

    /**
     * Applies the imported keyboard-resize helper to this activity.
     */
    protected fun fixAndroidBug5497() = fixKeyboardResize(this)

    private fun media(uri: Uri): LocalMedia? {
        val mime = contentResolver.getType(uri) ?: "image/*"
        // The name joins the current time and the URI's last segment after its last slash; a URI
        // without a segment puts "null" in the name.
        val file = File(cacheDir, "publish-${System.currentTimeMillis()}-${uri.lastPathSegment?.substringAfterLast('/')}")
        // A null input stream makes media return null; both streams are closed by use.
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return null
        return LocalMedia().apply {
            // path keeps the original URI, while realPath points at the cache copy.
            path = uri.toString()
            realPath = file.absolutePath
            mimeType = mime
        }
    }
}
