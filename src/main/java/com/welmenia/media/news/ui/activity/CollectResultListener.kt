/*
 * Handles a collect result: dismisses the waiting dialog, stores the flag on the activity, then
 * updates the collect icon from it.
 */
package com.welmenia.media.news.ui.activity

import com.welmenia.media.news.R
import com.welmenia.media.style.extensions.execute
import com.welmenia.media.style.ui.dialog.DialogManager

class CollectResultListener(private val activity: PlayLivingDetailActivity) : (Boolean) -> Unit {
    override fun invoke(isCollect: Boolean) {
        DialogManager.waitDismiss()
        // Set first, because the call below reads activity.isCollect rather than the parameter.
        activity.isCollect = isCollect
        activity.binding.ivCollect.execute(
            "lottie/collect_com.json",
            activity.isCollect,
            R.mipmap.icon_video_collect_solid_white
        )
    }
}
