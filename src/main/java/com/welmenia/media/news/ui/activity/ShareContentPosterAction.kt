/*
 * Serves as the bottom bar's share click. It opens the content poster share for the detail with
 * its id, content type 1, the model's share fields and its digest, with digest use on.
 */
package com.welmenia.media.news.ui.activity

import com.welmenia.media.news.model.NewsDetailModel
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareContentPoster

internal class ShareContentPosterAction(
    private val activity: NewsDetailActivity,
    private val model: NewsDetailModel
) : () -> Unit {
    override fun invoke() {
        shareContentPoster(
            activity, model.id, 1,
            ShareModel(
                shareUrl = model.shareUrl,
                shareTitle = model.shareTitle,
                shareImageUrl = model.shareImageUrl,
                shareDescription = model.shareDescription,
                shareDigest = model.digest
            ),
            isUseDigest = true
        )
    }
}
