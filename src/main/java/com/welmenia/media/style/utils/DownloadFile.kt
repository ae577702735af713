/*
 * Runs attachment downloads on OkHttp's own threads and reports each outcome back through
 * runOnUIThread. The bound activity serves only as an on/off switch: while it is null, new
 * downloads are refused and finished ones report nothing. Pending calls are tracked so
 * unBindService can cancel them all.
 */
package com.welmenia.media.style.utils

import android.app.Activity
import com.welmenia.media.extensions.runOnUIThread
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/** Downloads a detail screen's attachments into a folder while the screen is bound; unbinding cancels them. */
class DownloadFile {
    private var activity: Activity? = null
    private val calls = mutableListOf<Call>()

    fun bindService(activity: Activity): DownloadFile = apply { this.activity = activity }

    /** Fetches [url] into [target]; [done] gets true on success, on the main thread. */
    fun download(url: String, target: File, done: (Boolean) -> Unit) {
        if (activity == null) return
        val call = client.newCall(Request.Builder().url(url).build())
        calls.add(call)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = finish(call, false, done)

            override fun onResponse(call: Call, response: Response) {
                // use closes the response either way; a missing body or a write error is caught by
                // runCatching and reported as false.
                val ok = response.use { r ->
                    r.isSuccessful && runCatching {
                        target.parentFile?.mkdirs()
                        r.body!!.byteStream().use { input -> target.outputStream().use { input.copyTo(it) } }
                    }.isSuccess
                }
                finish(call, ok, done)
            }
        })
    }

    private fun finish(call: Call, ok: Boolean, done: (Boolean) -> Unit) = runOnUIThread {
        calls.remove(call)
        if (activity != null) done(ok)
    }

    fun unBindService() {
        // Iterates over a copy. Cancelled calls still reach onFailure, and their finish finds
        // activity null and skips done.
        calls.toList().forEach { it.cancel() }
        calls.clear()
        activity = null
    }

    private companion object {
        /**
         * One client is shared by every instance.
         */
        val client = OkHttpClient()
    }
}
