package com.welmenia.media.provider.video

import com.welmenia.media.extensions.startActivity
import com.therouter.router.Navigator

// video module
const val ROUTER_VIDEO_DETAIL = "/video/detail"

//视频详情
fun startVideoDetail(block: Navigator.() -> Unit) = startActivity(ROUTER_VIDEO_DETAIL, block)

// 视频广告
const val ROUTER_VIDEO_AD = "/video/ad"

fun startVideoAd(block: Navigator.() -> Unit) = startActivity(ROUTER_VIDEO_AD, block)
