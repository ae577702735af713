package com.welmenia.media.style.utils

import android.net.Uri

/** An app link (`scheme://module/page?key=value`) taken apart: its route path and its parameters. */
class UrlParser(url: String) {

    private val uri: Uri = Uri.parse(url)

    /** The route path: `/module/page`. */
    val path: String = "/" + listOfNotNull(uri.host, uri.path?.trim('/')?.takeIf { it.isNotEmpty() }).joinToString("/")

    /** The query parameters, in order. */
    val params: Map<String, String> =
        uri.queryParameterNames.associateWith { uri.getQueryParameter(it) ?: "" }
}
