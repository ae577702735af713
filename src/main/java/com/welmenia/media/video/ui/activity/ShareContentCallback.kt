/*
 * Wraps sharing of one video as a no-argument callback. When invoked, it passes the activity,
 * video id, type 2 and the video's share fields to shareContent.
 */
package com.welmenia.media.video.ui.activity

import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareContent
import com.welmenia.media.video.model.VideoDetailModel

internal class ShareContentCallback(
    private val activity: VideoDetailActivity,
    private val model: VideoDetailModel
) : Function0<Unit> {
    override fun invoke() {
        shareContent(
            activity, model.id, 2, ShareModel(
                model.shareUrl, model.shareTitle,
                model.shareImageUrl, model.shareDescription
            )
        )
    }
}
