/*
 * Fills the video detail screen's bottom toolbar from interaction data. It applies the like,
 * comment and collect state, and the comment action scrolls the comment list to the top. The share
 * action shares the current video.
 */
package com.welmenia.media.video.ui.activity

import com.welmenia.media.style.model.InteractiveModel
import com.welmenia.media.style.widget.bottomToolView.BottomToolViewHelper
import com.welmenia.media.video.model.VideoDetailModel

internal fun VideoDetailActivity.bindInteractiveModel(
    interactive: InteractiveModel,
    helper: BottomToolViewHelper,
    videoModel: VideoDetailModel
) {
    // InteractiveModel is destructured by position, so the first component is read as statistics
    // and the second as status.
    val (statistics, status) = interactive
    binding.bottomView.setBottomToolViewHelper(helper)
    binding.bottomView.setViewStatus(
        status.isLike, statistics.likeCount, videoModel.isCanLike,
        statistics.commentCount, videoModel.isComment, status.isCollect
    )
    binding.bottomView.initClickEvent(
        { binding.comment.smoothScrollToPosition(0) },
        shareAction = ShareContentCallback(this@bindInteractiveModel, videoModel)
    )
}
