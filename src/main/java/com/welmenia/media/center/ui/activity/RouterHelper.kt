/*
 * Wraps a possibly empty route string so a caller can open it later with string extras through
 * TheRouter; createRouter only binds the scheme.
 */
package com.welmenia.media.center.ui.activity

import android.content.Context
import com.therouter.TheRouter

/** Opens a module's scheme (a route path) with string parameters. */
object RouterHelper {

    fun createRouter(scheme: String?) = SchemeRouter(scheme)

    class SchemeRouter(private val scheme: String?) {
        /** Opens the scheme's route with [params] as its extras; a template without a scheme opens nothing. */
        fun open(context: Context, params: Map<String, String?>) {
            if (scheme.isNullOrEmpty()) return
            // Each entry is added as a string extra under its own key before navigation.
            TheRouter.build(scheme).apply { params.forEach { (key, value) -> withString(key, value) } }.navigation(context)
        }
    }
}
