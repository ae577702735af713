/*
 * Routes the web-content screens. Browser, common container, privacy and document preview open
 * through the shared startActivity helper, while the document and column screens are built as
 * Fragments through TheRouter. Function names do not match the path names, so check which constant
 * each one passes before reusing it.
 */
package com.welmenia.media.provider.webview

import androidx.fragment.app.Fragment
import com.welmenia.media.extensions.startActivity
import com.therouter.TheRouter
import com.therouter.router.Navigator

const val ROUTER_BROWSER = "/webview/browser"
const val ROUTER_DOC_FRAGMENT = "/webview/docFragment"
const val ROUTER_PRIVACY = "/webview/privacy"
const val ROUTER_CONTAINER_COLUMN = "/webview/column"
const val ROUTER_CONTAINER_COMMON = "/webview/container"
const val ROUTER_CONTAINER_DOC_PREVIEW = "/webview/docpreview"

fun startBrowser(block: Navigator.() -> Unit = {}) =
        startActivity(ROUTER_BROWSER, block)

/**
 * Opens the common container path.
 */
fun startX5Activity(block: Navigator.() -> Unit) =
    startActivity(ROUTER_CONTAINER_COMMON, block)

/**
 * Opens the privacy path.
 */
fun startNativeActivity(block: Navigator.() -> Unit) =
    startActivity(ROUTER_PRIVACY, block)

fun startDocPreview(block: Navigator.() -> Unit) =
    startActivity(ROUTER_CONTAINER_DOC_PREVIEW, block)

/**
 * 通过路由创建对应的 Fragment
 */
fun startDocFragment(block: Navigator.() -> Unit): Fragment =
    try {
        // The caller's block sets up the request before the Fragment is created, and a null result
        // throws through !!.
        TheRouter.build(ROUTER_DOC_FRAGMENT).apply(block).createFragment<Fragment>()!!
    } catch (e: Throwable) {
        throw e
    }

/**
 * @param block 初始化方法
 */
fun startX5Fragment(block: Navigator.() -> Unit): Fragment =
        try {
            // Builds the Fragment from the column path, with the same null check and rethrow as
            // startDocFragment.
            TheRouter.build(ROUTER_CONTAINER_COLUMN).apply(block).createFragment<Fragment>()!!
        } catch (e: Throwable) {
            throw e
        }
