package com.welmenia.media.style.model

/** A user protocol (user agreement, privacy policy) as the protocol endpoint answers it. */
data class ProtocolModel(
    val type: String? = null,
    val contentId: String? = null,
    val name: String? = null,
    val sourceName: String? = null,
    val version: String? = null,
    val content: String? = null,
    val url: String? = null,
)
