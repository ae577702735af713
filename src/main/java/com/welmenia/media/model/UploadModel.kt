package com.welmenia.media.model

/** One stored file as the upload answers it: its URL (server-relative or absolute) and name. */
data class UploadModel(
    val url: String? = null,
    val originalFilename: String? = null,
    val id: String? = null,
)
