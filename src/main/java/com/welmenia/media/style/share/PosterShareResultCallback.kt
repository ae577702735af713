/*
 * Runs after a poster share and ignores the platform: only on success does it call
 * IntegralManager.addIntegralShare, raise the server share count and record a poster-share click.
 */
package com.welmenia.media.style.share

import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.style.utils.tracker.StatisticsManager

internal class PosterShareResultCallback(val contentId: String?) : (Boolean, com.welmenia.media.style.share.SharePlatform) -> Unit {

    override fun invoke(isSuccess: Boolean, sharePlatform: com.welmenia.media.style.share.SharePlatform) {
        if (isSuccess) {
            IntegralManager().addIntegralShare(contentId)
            increaseNumberShare(contentId)
            StatisticsManager.getInstance().trackerClick("海报分享")
        }
    }
}
