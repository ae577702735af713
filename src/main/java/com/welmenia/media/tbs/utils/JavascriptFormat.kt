/*
 * Builds the JavaScript text that passes a native event to the page.
 */
package com.welmenia.media.tbs.utils

/** The script that hands a native event to the page's bridge. */
object JavascriptFormat {

    /** [paramStr] is JSON text; empty means no parameters. */
    @JvmStatic
    fun eventFormat(eventName: String, paramStr: String?): String {
        val params = paramStr?.takeUnless { it.isBlank() } ?: "{}"
        // Backslashes are escaped first, so the escapes added for quotes are not escaped again.
        val name = eventName.replace("\\", "\\\\").replace("\"", "\\\"")
        return "handleMessageFromTcs('event:native', {\"eventName\":\"$name\",\"params\":$params})"
    }
}
