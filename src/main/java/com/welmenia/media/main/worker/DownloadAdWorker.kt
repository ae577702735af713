/*
 * Runs on the IO dispatcher and goes through the URL list one by one with a single OkHttp client.
 * Each file is written to a .part file and then renamed into place. The work reports success in
 * every case, so WorkManager does not retry it.
 */
package com.welmenia.media.main.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.welmenia.media.utils.download.getDownloadFilePath
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Downloads the splash ads' images and videos (input "key_ad_image_input") to their download
 * paths, so the next start shows them from files. Files already there are kept; a failed
 * download is retried by the next start's preview.
 */
class DownloadAdWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val client = OkHttpClient()
        // A missing input array counts as empty, and the worker succeeds at once.
        inputData.getStringArray("key_ad_image_input").orEmpty().forEach { url ->
            val path = url.getDownloadFilePath()
            val target = File(path)
            // A file already at the path means no request is made for that URL.
            if (target.isFile) return@forEach
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body
                    // A failed status or a missing body leaves no file, and the loop moves on to
                    // the next URL.
                    if (!response.isSuccessful || body == null) return@use
                    target.parentFile?.mkdirs()
                    // Writing to a side file first means the target path only appears once a
                    // download has finished, which the isFile check above depends on.
                    val part = File(path + ".part")
                    part.outputStream().use { body.byteStream().copyTo(it) }
                    part.renameTo(target)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        Result.success()
    }
}
