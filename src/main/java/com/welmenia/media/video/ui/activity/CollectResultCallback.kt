/*
 * Callback run with the new collect state. It calls DialogManager.waitDismiss, stores the flag on
 * the activity, then sets the collect label and passes the lottie file, the state and the white
 * icon to execute on the collect icon.
 */
package com.welmenia.media.video.ui.activity

import com.welmenia.media.extensions.toText
import com.welmenia.media.style.extensions.execute
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.video.R

/**
 * 收藏结果回调
 */
internal class CollectResultCallback(private val activity: VideoDetailTikTokActivity) : (Boolean) -> Unit {

    override fun invoke(isCollect: Boolean) {
        DialogManager.waitDismiss()
        // Stored first because the label and the icon state below read activity.isCollect, not the
        // parameter.
        activity.isCollect = isCollect
        activity.binding.tvCollect.text =
                if (activity.isCollect) R.string.video_have_collection.toText() else R.string.video_collection.toText()
        activity.binding.ivCollect.execute(
                "lottie/collect_douyin.json",
                activity.isCollect,
                R.mipmap.icon_video_cllection_white_32
        )
    }
}
