/*
 * Downloads an image synchronously on an IO thread and writes it to a cache file. It then hands
 * the file to WriteFileUtils for the pictures folder, and the toast is shown from the task's
 * result callbacks.
 */
package com.welmenia.media.style.utils

import android.app.Activity
import com.blankj.utilcode.util.ThreadUtils
import com.welmenia.media.extensions.toast
import com.welmenia.media.style.R
import com.welmenia.media.utils.PathUtils
import com.welmenia.media.utils.WriteFileUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** A web image saved into the pictures folder. */
object DownloadImage {

    private val client by lazy { OkHttpClient() }

    /** Downloads [url] off the main thread and copies it into the pictures folder; a toast tells how it went. */
    fun download2Pictures(activity: Activity?, url: String) {
        val context = activity ?: return
        ThreadUtils.executeByIo(object : ThreadUtils.SimpleTask<Boolean>() {
            override fun doInBackground(): Boolean {
                // The name is the last path segment without its query: ".../a/b.jpg?w=1" gives
                // "b.jpg", and an address ending in "/" gives "image".
                val name = url.substringAfterLast('/').substringBefore('?').ifEmpty { "image" }
                // The millisecond prefix keeps two saves with the same name from overwriting each
                // other, unless they fall in the same millisecond.
                val file = File(context.cacheDir, "download/${System.currentTimeMillis()}-$name")
                file.parentFile?.mkdirs()
                client.newCall(Request.Builder().url(PathUtils.absolutePath(url)).build()).execute().use { response ->
                    if (!response.isSuccessful) return false
                    file.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
                }
                WriteFileUtils.copyToPictures(context, file)
                return true
            }

            override fun onSuccess(result: Boolean) {
                (if (result) R.string.txt_save_successful else R.string.txt_operation_failed).toast()
            }

            // Any exception thrown in doInBackground lands here instead, giving the failure toast.
            override fun onFail(t: Throwable) {
                R.string.txt_operation_failed.toast()
            }
        })
    }
}
