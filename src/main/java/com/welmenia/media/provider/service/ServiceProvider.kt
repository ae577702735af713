/*
 * Routes the server section. The contact and more screens go through the shared startActivity
 * helper, while the main screen is built as a Fragment through TheRouter after the caller's
 * Navigator block is applied.
 */
package com.welmenia.media.provider.service

import androidx.fragment.app.Fragment
import com.welmenia.media.extensions.startActivity
import com.therouter.TheRouter
import com.therouter.router.Navigator

const val ROUTER_SERVER_MAIN = "/server/main"
const val ROUTER_SERVER_CONTACT = "/server/contact"
const val ROUTER_SERVER_MORE = "/server/more"

fun startServerContact(block: Navigator.() -> Unit) =
        startActivity(ROUTER_SERVER_CONTACT, block)

fun startServerMore(block: Navigator.() -> Unit) =
        startActivity(ROUTER_SERVER_MORE, block)

/**
 * 通过路由创建对应的 Fragment
 *
 * @param block 初始化方法
 */
fun startServerMain(block: Navigator.() -> Unit): Fragment =
        try {
            // !! turns a null Fragment into a NullPointerException, which the catch passes on to
            // the caller.
            TheRouter.build(ROUTER_SERVER_MAIN).apply(block).createFragment<Fragment>()!!
        } catch (e: Throwable) {
            throw e
        }
