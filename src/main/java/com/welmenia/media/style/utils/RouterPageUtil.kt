/*
 * Passes a web address and a title to the app's web screen.
 */
package com.welmenia.media.style.utils

import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.provider.webview.startX5Activity

/** Opens web pages in the app's web screen. */
object RouterPageUtil {
    /** Opens [url] (a path is taken from the backend's address) titled [title]. */
    fun toWebViewPage(url: String, title: String) = startX5Activity {
        // Anything starting with "http" goes through as is. Otherwise the base URL loses its
        // trailing slashes, so a path starting with "/" is joined with exactly one.
        withString("jumpUrl", if (url.startsWith("http")) url else GlobalConfig.baseUrl.trimEnd('/') + url)
        withString("jumpTitle", title)
    }
}
