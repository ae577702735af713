// Stand-in for the Drake Net library (package com.drake.net), which Maven Central does not serve:
// the media types a request body can be sent as.
package com.drake.net.request

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

object MediaConst {
    /** multipart/form-data: every param, text or file, goes as its own part. */
    @JvmField
    val FORM: MediaType = "multipart/form-data".toMediaType()
}
