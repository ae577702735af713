package com.welmenia.media.provider.video

import com.welmenia.media.extensions.startActivity
import com.therouter.router.Navigator

// video module
const val ROUTER_VIDEO_DETAIL = "/video/detail"
/**
 * Route paths and openers for the video screens, each passing its path and block to the shared
 * startActivity. Unlike the other providers, these openers have no default block, so every caller
 * must pass one.
 */
const val ROUTER_VIDEO_AD = "/video/ad"
const val ROUTER_VIDEO_SINGLE_TIKTOK = "/video/single_tiktok"

//视频详情
fun startVideoDetail(block: Navigator.() -> Unit) = startActivity(ROUTER_VIDEO_DETAIL, block)

//视频广告
fun startVideoAd(block: Navigator.() -> Unit) = startActivity(ROUTER_VIDEO_AD, block)

//单个竖版视频
fun startVideoSingleTikTok(block: Navigator.() -> Unit) = startActivity(ROUTER_VIDEO_SINGLE_TIKTOK, block)
