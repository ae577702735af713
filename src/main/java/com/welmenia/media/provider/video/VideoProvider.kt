package com.welmenia.media.provider.video

import com.welmenia.media.extensions.startActivity
import com.therouter.router.Navigator

// video module
const val ROUTER_VIDEO_DETAIL = "/video/detail"

//视频详情
fun startVideoDetail(block: Navigator.() -> Unit) = startActivity(ROUTER_VIDEO_DETAIL, block)
