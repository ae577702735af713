/*
 * Hands a parsed link to TheRouter: the link's path picks the route, and every parameter rides
 * along as a string extra before navigation starts.
 */
package com.welmenia.media.style.webview

import com.therouter.TheRouter
import com.welmenia.media.style.utils.UrlParser

/** Opens the app page an app link in a web page names, with the link's parameters as the route's extras. */
object CommonProfileFragmentOfficer {

    fun callBack(parser: UrlParser) {
        TheRouter.build(parser.path).apply {
            parser.params.forEach { (key, value) -> withString(key, value) }
        }.navigation()
    }
}
