/*
 * Fills the detail screen's bottom tool bar and read-count label from an InteractiveModel. It
 * joins the model's statistics and status with the detail's like and comment switches, and wires
 * like, comment and poster-share clicks. The read count shows only when the configuration enables
 * it.
 */
package com.welmenia.media.news.ui.activity

import android.view.View
import com.welmenia.media.global.Configuration
import com.welmenia.media.news.model.NewsDetailModel
import com.welmenia.media.style.extensions.setReadIcon
import com.welmenia.media.style.model.InteractiveModel
import com.welmenia.media.style.widget.bottomToolView.BottomToolViewHelper

internal class InteractModuleHandler(
    private val activity: NewsDetailActivity,
    private val detailModel: NewsDetailModel,
    private val btvHelper: BottomToolViewHelper,
) {
    operator fun invoke(model: InteractiveModel) {
        // Destructuring takes the model's first two components in order, so statistics must come
        // first and status second in InteractiveModel.
        val (statistics, status) = model
        activity.binding.bottomView.run {
            setBottomToolViewHelper(this@InteractModuleHandler.btvHelper)
            setViewStatus(
                liked = status.isLike,
                likeCount = statistics.likeCount,
                canLike = detailModel.isCanLike,
                commentCount = statistics.commentCount,
                canComment = detailModel.isComment,
                collected = status.isCollect
            )
            initClickEvent(
                clickLikeAction(activity),
                clickCommentAction(activity),
                ShareContentPosterAction(activity, detailModel)
            )
        }
        activity.binding.tvReadCount.run {
            // Media-group items use the group read-data switch and all others the general one.
            // Whichever applies being false hides the label.
            visibility =
                if (if (detailModel.isMediaGroup()) Configuration.getInstance().groupReadDataShow() else Configuration.getInstance().readDataShow())
                    View.VISIBLE else View.GONE
            setReadIcon((statistics.viewCount).toString())
        }
    }
}
