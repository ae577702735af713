/*
 * Route names and openers for the main screen. startMain lets a caller fill and fire the navigator
 * itself, and falls back to opening from the top activity. startMainIndex first records the wanted
 * bottom tab with NavigationIndexHelper. It then opens the main screen with that tab, the error
 * flag and an optional fade-out.
 */
package com.welmenia.media.provider.main

import android.content.Intent
import com.welmenia.media.main.R
import com.welmenia.media.utils.NavigationIndexHelper
import com.blankj.utilcode.util.ActivityUtils
import com.therouter.TheRouter
import com.therouter.router.Navigator

// main module
const val ROUTER_MAIN_LAUNCHER = "/main/launcher"
const val ROUTER_MAIN_MAIN = "/main/main"

/**
 * Hands the navigator of the main screen to [block], which may navigate with the context it has
 * (`startMain { it.navigation(activity) }`); a block that did not (`startMain { }`) has it opened
 * from the screen in front. The navigator's own intent gets its component once it navigated.
 */
fun startMain(block: (Navigator) -> Unit) = Navigator(ROUTER_MAIN_MAIN, Intent()).let { navigator ->
    block(navigator)
    // The fallback runs only after block returns, and uses whatever extras block put on the
    // navigator.
    if (navigator.intent?.component == null) navigator.navigation(ActivityUtils.getTopActivity())
}

/**
 * Opens the main screen on the bottom tab of [nodeId] and [contentType]; with no node the tab
 * selection is left as it is. [isNetError] tells the main screen that the config load failed, so
 * it builds its tabs from the cache.
 */
fun startMainIndex(
    nodeId: String? = null,
    contentType: String? = null,
    isNetError: Boolean = false,
    withAnim: Boolean = true,
) {
    // A main screen that is already open switches to the tab when the new intent reaches it.
    NavigationIndexHelper.obtainIndex(nodeId, contentType) { NavigationIndexHelper.addSelected(it) }
    // isAssignIndex is true only when a node id was given; jumpId and jumpContentType are put even
    // when null.
    TheRouter.build(ROUTER_MAIN_MAIN)
        .withBoolean("isAssignIndex", nodeId != null)
        .withString("jumpId", nodeId)
        .withString("jumpContentType", contentType)
        .withBoolean("mIsNetError", isNetError)
        .apply { if (withAnim) withInAnimation(0).withOutAnimation(R.anim.activity_fade_out) }
        .navigation(ActivityUtils.getTopActivity())
}
