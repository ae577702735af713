/*
 * Routes the style screens. Optimize and comment detail open through the shared startActivity
 * helper, and optimize defaults to an empty block. startUndefined builds a Fragment for the
 * undefined path.
 */
package com.welmenia.media.provider.style

import androidx.fragment.app.Fragment
import com.welmenia.media.extensions.startActivity
import com.therouter.TheRouter
import com.therouter.router.Navigator

const val ROUTER_STYLE_COMMENT_DETAIL = "/style/commentdetail"
const val ROUTER_STYLE_UNDEFINED = "/style/undefined"
const val ROUTER_STYLE_OPTIMIZE = "/style/optimize"

fun startOptimize(block: Navigator.() -> Unit = {}) =
        startActivity(ROUTER_STYLE_OPTIMIZE, block)

/**
 * @param block 初始化方法
 */
fun startCommentDetail(block: Navigator.() -> Unit) =
    startActivity(ROUTER_STYLE_COMMENT_DETAIL, block)

@Suppress("FunctionName", "unused")
/**
 * 通过路由创建对应的 Fragment
 */
fun startUndefined(): Fragment =
        try {
            // No block is applied, so the Fragment is created without caller arguments. A null
            // result throws through !!.
            TheRouter.build(ROUTER_STYLE_UNDEFINED).createFragment<Fragment>()!!
        } catch (e: Throwable) {
            throw e
        }
