// Stand-in for the Drake Net library (package com.drake.net), which Maven Central does not serve:
// Post<T>(url){...} sends a real HTTP request through OkHttp and reads the answer with Gson.
package com.drake.net

import com.drake.net.request.BodyRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.lang.reflect.Type
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response

private val client = OkHttpClient()
private val gson = Gson()

/**
 * Sends a POST to [path] with the body that [block] sets up and answers the body read as [T]
 * (a String is passed through as it came). A failed request or a non-2xx answer fails the
 * Deferred; the caller's scope itself is not cancelled by it.
 */
inline fun <reified T> CoroutineScope.Post(
    path: String,
    noinline block: (BodyRequest.() -> Unit)? = null,
): Deferred<T> = postAsync(path, object : TypeToken<T>() {}.type, block)

@PublishedApi
internal fun <T> CoroutineScope.postAsync(
    path: String,
    type: Type,
    block: (BodyRequest.() -> Unit)?,
): Deferred<T> {
    val deferred = CompletableDeferred<T>()
    val job = launch(Dispatchers.IO) {
        try {
            // The path is used as the whole URL, and answers are read with a fixed Gson. Net
            // instead joins a relative path to its configured host and reads answers with its
            // configured converter.
            val request = BodyRequest(path).apply { block?.invoke(this) }.build()
            client.newCall(request).await().use { response ->
                val body = response.body?.string().orEmpty()
                if (!response.isSuccessful) throw IOException("HTTP ${response.code} ${response.message}: $path")
                @Suppress("UNCHECKED_CAST")
                deferred.complete(if (type == String::class.java) body as T else gson.fromJson<T>(body, type))
            }
        } catch (e: Throwable) {
            deferred.completeExceptionally(e)
        }
    }
    // Cancelled before it ran: the Deferred is cancelled too, so no one waits for ever.
    job.invokeOnCompletion { if (it != null) deferred.cancel() }
    return deferred
}

private suspend fun Call.await(): Response = suspendCancellableCoroutine { cont ->
    cont.invokeOnCancellation { cancel() }
    enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) = cont.resumeWithException(e)
        override fun onResponse(call: Call, response: Response) = cont.resume(response)
    })
}
