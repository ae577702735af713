package com.welmenia.media.provider.main

import com.therouter.TheRouter
import com.therouter.router.Navigator
import com.welmenia.media.extensions.startActivity

/** The main screen with the bottom tabs. */
const val ROUTER_MAIN = "/main/main"

/** The main screen's route; [block] sets it up and navigates. */
fun startMain(block: (Navigator) -> Unit) = block(TheRouter.build(ROUTER_MAIN))

/**
 * Opens the main screen on the tab of column [nodeId] with [contentType] (the first tab when none
 * is given); [isNetError] tells it that the start could not load its configuration.
 */
fun startMainIndex(
    nodeId: String? = null,
    contentType: String? = null,
    isNetError: Boolean = false,
    withAnim: Boolean = true,
) = startActivity(ROUTER_MAIN) {
    withBoolean("isAssignIndex", !nodeId.isNullOrEmpty())
    withString("jumpId", nodeId)
    withString("jumpContentType", contentType)
    withBoolean("mIsNetError", isNetError)
    if (!withAnim) withInAnimation(0).withOutAnimation(0)
}
