/*
 * Normalises backend paths into openable URLs. It can add the user's token or a stream signature
 * on top of the resolved URL.
 */
package com.welmenia.media.utils

import android.net.Uri
import com.welmenia.media.extensions.md5
import com.welmenia.media.global.Configuration
import com.welmenia.media.global.GlobalConfig

/** Turns the paths the backend gives into URLs the app can open. */
object PathUtils {

    /** A full URL as is; a server-relative path resolved against the server root. */
    fun absolutePath(url: String?): String {
        if (url.isNullOrBlank()) return ""
        // Any URL with a scheme, such as http, https or rtmp, is returned unchanged.
        val scheme = Uri.parse(url).scheme
        if (scheme != null) return url
        if (url.startsWith("//")) return "http:$url"
        // Leading slashes are dropped before joining. For example, "/img/a.png" becomes
        // baseStaticUrl + "img/a.png".
        return GlobalConfig.baseStaticUrl + url.trimStart('/')
    }

    /** [url] with the signed-in user's token as its token parameter (as is when signed out). */
    fun withTokenUrl(url: String?): String {
        val absolute = absolutePath(url)
        val token = UserSaved.token
        // An unresolvable path or a signed-out user leaves the URL unchanged.
        if (absolute.isEmpty() || token.isEmpty()) return absolute
        // appendQueryParameter keeps any existing query and encodes the token.
        return Uri.parse(absolute).buildUpon().appendQueryParameter("token", token).build().toString()
    }

    /**
     * The live stream URL, signed against hot-linking when the tenant configures a key:
     * auth_key = timestamp-rand-uid-md5("path-timestamp-rand-uid-key").
     */
    fun getSecretLiveUrl(stream: String?): String {
        val url = absolutePath(stream)
        val key = Configuration.getInstance().mConfigs?.antiTheftChainKey
        if (url.isEmpty() || key.isNullOrEmpty()) return url
        val uri = Uri.parse(url)
        // The timestamp is in seconds.
        val timestamp = System.currentTimeMillis() / 1000
        // The rand and uid parts are both 0. Only the URL path, not its host or query, goes into
        // the hash.
        val hash = "${uri.path}-$timestamp-0-0-$key".md5()
        return uri.buildUpon().appendQueryParameter("auth_key", "$timestamp-0-0-$hash").build().toString()
    }
}
