/*
 * Route-based navigation through TheRouter.
 */
package com.welmenia.media.extensions

import com.blankj.utilcode.util.ActivityUtils
import com.therouter.TheRouter
import com.therouter.router.Navigator

/** Opens the screen of route [path], its extras set by [block], from the screen in front. */
fun startActivity(path: String, block: Navigator.() -> Unit = {}) {
    // The top activity from ActivityUtils is the launching context, so callers need no context of
    // their own.
    TheRouter.build(path).apply(block).navigation(ActivityUtils.getTopActivity())
}
