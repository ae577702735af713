/*
 * Downloads a URL with OkHttp on the IO dispatcher and writes it into a FileDir folder. It reports
 * through callbacks set in a small builder. The coroutine runs in the caller's scope, and a
 * cancelled scope ends the download without calling either callback.
 */
package com.welmenia.media.utils.download

import com.welmenia.media.utils.download.dir.FileDir
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** The answers of one download: [onComplete] with the file, [onError] with what went wrong. */
class DownloadDsl {
    /**
     * Filled by onComplete and onError before the download starts. An unset callback means that
     * outcome is ignored.
     */
    internal var complete: ((File) -> Unit)? = null
    internal var error: ((Throwable) -> Unit)? = null

    fun onComplete(block: (File) -> Unit) {
        complete = block
    }

    fun onError(block: (Throwable) -> Unit) {
        error = block
    }
}

/**
 * One client is shared by all downloads and created on first use.
 */
private val client by lazy { OkHttpClient() }

/**
 * Downloads [url] into [dir] (named as the URL's last path segment) in this scope, so leaving the
 * screen cancels it; the answers come on the main thread.
 */
fun CoroutineScope.download(url: String, dir: FileDir, dsl: DownloadDsl.() -> Unit) {
    val answers = DownloadDsl().apply(dsl)
    // Started on Main, so both callbacks run on the main thread. Only the network and disk work
    // switches to IO.
    launch(Dispatchers.Main) {
        try {
            val file = withContext(Dispatchers.IO) {
                val name = url.substringBefore('?').substringAfterLast('/').ifEmpty { "download" }
                val target = File(dir.getDir(), name)
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                    // Writes to a ".part" file and renames it only after the whole body is copied.
                    // The target therefore never holds a partial download.
                    val part = File(target.path + ".part")
                    response.body!!.byteStream().use { input -> part.outputStream().use { input.copyTo(it) } }
                    if (!part.renameTo(target)) throw IOException("cannot write $target")
                }
                target
            }
            answers.complete?.invoke(file)
        } catch (e: Throwable) {
            // Rethrown so that cancellation ends the coroutine normally instead of reaching
            // onError.
            if (e is kotlinx.coroutines.CancellationException) throw e
            answers.error?.invoke(e)
        }
    }
}
