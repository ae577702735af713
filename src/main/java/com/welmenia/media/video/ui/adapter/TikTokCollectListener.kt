/*
 * Applies a new collect state to one feed item: it stores the state on the shared adapter, then
 * switches the label text and plays or resets the Lottie collect animation.
 */
package com.welmenia.media.video.ui.adapter

import com.welmenia.media.extensions.toText
import com.welmenia.media.style.extensions.execute
import com.welmenia.media.video.R
import com.welmenia.media.video.databinding.VideoItemTiktokBinding

internal class TikTokCollectListener(
    private val adapter: TikTokAdapter,
    private val binding: VideoItemTiktokBinding
) : (Boolean) -> Unit {

    override fun invoke(collect: Boolean) {
        // This is stored first because the label and animation below read the adapter flag, not
        // the argument.
        adapter.isCollect = collect
        binding.tvCollect.text =
            toText(if (adapter.isCollect) R.string.video_have_collection else R.string.video_collection)
        binding.ivCollect.execute(
            assetsName = "lottie/collect_douyin.json",
            isFinish = adapter.isCollect,
            default = R.mipmap.icon_video_cllection_white_32
        )
    }
}
