// Stand-in for the Drake Net library (package com.drake.net), which Maven Central does not serve:
// the body of a request, built into an OkHttp request.
package com.drake.net.request

import java.io.File
import java.net.URLConnection
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Params keep their order and a name may repeat (one part each). The body is multipart when a
 * file is given or the media type is [MediaConst.FORM], a url-encoded form otherwise. Null
 * values are left out.
 */
class BodyRequest(private val url: String) {
    private val headers = Headers.Builder()
    private val params = mutableListOf<Pair<String, Any>>()
    private var mediaType: MediaType? = null

    fun param(name: String, value: String?) {
        if (value != null) params += name to value
    }

    fun param(name: String, file: File?) {
        if (file != null) params += name to file
    }

    fun addHeader(name: String, value: String?) {
        if (value != null) headers.add(name, value)
    }

    fun setMediaType(mediaType: MediaType?) {
        this.mediaType = mediaType
    }

    /**
     * Only form or multipart bodies are built. The library's BodyRequest can also send a JSON body
     * through its json() calls.
     */
    internal fun build(): Request = Request.Builder().url(url).headers(headers.build()).post(body()).build()

    private fun body(): RequestBody {
        val type = mediaType
        if (type?.type != "multipart" && params.none { it.second is File }) {
            val form = FormBody.Builder()
            params.forEach { (name, value) -> form.add(name, value as String) }
            return form.build()
        }
        val multipart = MultipartBody.Builder().setType(type?.takeIf { it.type == "multipart" } ?: MultipartBody.FORM)
        params.forEach { (name, value) ->
            if (value is File) {
                val fileType = (URLConnection.guessContentTypeFromName(value.name) ?: "application/octet-stream").toMediaType()
                multipart.addFormDataPart(name, value.name, value.asRequestBody(fileType))
            } else {
                multipart.addFormDataPart(name, value as String)
            }
        }
        return multipart.build()
    }
}
