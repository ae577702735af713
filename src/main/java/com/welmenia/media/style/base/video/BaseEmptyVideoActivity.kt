package com.welmenia.media.style.base.video

import androidx.annotation.LayoutRes
import com.welmenia.media.style.widget.gsyvideo.player.EmptyVideoPlayer

/** A detail screen whose post may hold a video, played inline in an [EmptyVideoPlayer]. */
abstract class BaseEmptyVideoActivity(@LayoutRes layoutId: Int) : BaseVideoFullActivity<EmptyVideoPlayer>(layoutId)
