/*
 * Maps each platform screen to a route path and gives one function per screen that opens it. Main,
 * apply, report and social are built as Fragments through TheRouter so a host can embed them.
 * Commit, detail, search, label, my-apply-report and center-report are handed to the shared
 * startActivity helper. Each function takes a Navigator block that the caller uses to set up the
 * request before it is sent. startPlatformRelease forwards to startPlatformApplyCommit, so both
 * reach the same route.
 */
package com.welmenia.media.provider.platform

import androidx.fragment.app.Fragment
import com.welmenia.media.extensions.startActivity
import com.therouter.TheRouter
import com.therouter.router.Navigator

/**
 * The functions below reach registered screens only through these paths. Within this file each
 * constant is passed by exactly one function, and the apply-commit path is also reached through
 * startPlatformRelease.
 */
const val ROUTER_PLATFORM_MAIN = "/platform/main"
const val ROUTER_PLATFORM_APPLY = "/platform/apply"
const val ROUTER_PLATFORM_REPORT = "/platform/report"  //新闻爆料
const val ROUTER_PLATFORM_SOCIAL = "/platform/social"
const val ROUTER_PLATFORM_SOCIAL_DETAIL = "/platform/social/detail"
const val ROUTER_PLATFORM_REPORT_DETAIL = "/platform/report/detail"
const val ROUTER_PLATFORM_APPLY_DETAIL = "/platform/apply/detail"
const val ROUTER_PLATFORM_LABEL = "/platform/Label"
const val ROUTER_PLATFORM_SEARCH = "/platform/search"
const val ROUTER_PLATFORM_APPLY_COMMIT = "/platform/apply/commit"
const val ROUTER_PLATFORM_SOCIAL_COMMIT = "/platform/social/commit"
const val ROUTER_PLATFORM_MY_APPLY_REPORT = "/platform/myApplyReport"
const val ROUTER_PLATFORM_REPORT_COMMIT = "/platform/report/commit"
const val ROUTER_PLATFORM_CENTER_REPORT = "/platform/centerReport"

/**
 * 通过路由创建对应的 Fragment
 */
fun startPlatformMain(block: Navigator.() -> Unit): Fragment =
        try {
            // The block runs on the Navigator before createFragment, so any arguments it sets
            // reach the new Fragment. If createFragment yields null, !! throws a
            // NullPointerException instead of returning null.
            TheRouter.build(ROUTER_PLATFORM_MAIN).apply(block).createFragment<Fragment>()!!
        } catch (e: Throwable) {
            // The catch rethrows the same throwable, so routing failures and the null check reach
            // the caller unchanged.
            throw e
        }

/**
 * This uses the same build, configure and create steps as startPlatformMain; only the path
 * differs.
 */
fun startPlatformApply(block: Navigator.() -> Unit): Fragment =
        try {
            TheRouter.build(ROUTER_PLATFORM_APPLY).apply(block).createFragment<Fragment>()!!
        } catch (e: Throwable) {
            throw e
        }

fun startPlatformReport(block: Navigator.() -> Unit): Fragment =
        try {
            TheRouter.build(ROUTER_PLATFORM_REPORT).apply(block).createFragment<Fragment>()!!
        } catch (e: Throwable) {
            throw e
        }

fun startPlatformSocial(block: Navigator.() -> Unit): Fragment =
        try {
            TheRouter.build(ROUTER_PLATFORM_SOCIAL).apply(block).createFragment<Fragment>()!!
        } catch (e: Throwable) {
            throw e
        }

/**
 * 发布分享
 */
fun startPlatformSocialCommit(block: Navigator.() -> Unit = {}) =
    startActivity(ROUTER_PLATFORM_SOCIAL_COMMIT, block)

/**
 * An empty block is passed, so this screen opens with no extra arguments and callers cannot set
 * any.
 */
fun startCenterReport() = startActivity(ROUTER_PLATFORM_CENTER_REPORT) {}

/**
 * 发布资讯
 * @param block 初始化方法
 */
fun startPlatformApplyCommit(block: Navigator.() -> Unit = {}) =
    startActivity(ROUTER_PLATFORM_APPLY_COMMIT, block)

/**
 * 发布爆料
 * @param block 初始化方法
 */
fun startPlatformReportCommit(block: Navigator.() -> Unit = {}) =
    startActivity(ROUTER_PLATFORM_REPORT_COMMIT, block)

/**
 * The detail, search, label and list openers have no default block, so every caller must supply
 * the request setup.
 */
fun startPlatformApplyDetail(block: Navigator.() -> Unit) =
    startActivity(ROUTER_PLATFORM_APPLY_DETAIL, block)

fun startPlatformReportDetail(block: Navigator.() -> Unit) =
    startActivity(ROUTER_PLATFORM_REPORT_DETAIL, block)

fun startPlatformSearch(block: Navigator.() -> Unit) =
    startActivity(ROUTER_PLATFORM_SEARCH, block)

fun startPlatformLabel(block: Navigator.() -> Unit) = startActivity(
ROUTER_PLATFORM_LABEL, block)

fun startMyApplyReport(block: Navigator.() -> Unit) = startActivity(
    ROUTER_PLATFORM_MY_APPLY_REPORT, block)

fun startSocialDetail(block: Navigator.() -> Unit) = startActivity(ROUTER_PLATFORM_SOCIAL_DETAIL, block)

/**
 * 发布诉求 from a request list's release button
 */
fun startPlatformRelease() = startPlatformApplyCommit()
