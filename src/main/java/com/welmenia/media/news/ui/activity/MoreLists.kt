/*
 * Helpers for the "more" lists: the row gap, the footer's load state, and applying like or collect
 * events from elsewhere to a row's item before redrawing it.
 */
package com.welmenia.media.news.ui.activity

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.LoadState
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.style.model.EventCollectModel
import com.welmenia.media.style.model.EventLikeModel

/** The gap between the rows of a staggered "more" list, in pixels (10dp). */
internal val VERTICAL_LINEAR_DIVIDER_HEIGHT: Int get() = 10f.dp2px().toInt()

/** The load state the list's footer shows. */
internal fun QuickAdapterHelper.setTrailingLoadState(state: LoadState) {
    // Setting the helper's trailing state updates the footer the list shows.
    trailingLoadState = state
}

/** A like elsewhere: the row's item takes its state and count, and the row is drawn again. */
internal fun DataListModel?.likeNotifyAction(event: EventLikeModel, list: RecyclerView, index: Int) {
    // A null item returns at once, so the row is not redrawn.
    this ?: return
    // The model stores the like state as 1 or 0 rather than a Boolean.
    isLike = if (event.isLike) 1 else 0
    // The count is stored as text, for example a likeCount of 12 becomes "12".
    likesCount = event.likeCount.toString()
    // index must be the row's adapter position; with no adapter attached nothing is redrawn.
    list.adapter?.notifyItemChanged(index)
}

/** A collect elsewhere: the row's item takes its state and count, and the row is drawn again. */
internal fun DataListModel?.collectNotifyAction(event: EventCollectModel, list: RecyclerView, index: Int) {
    // A null item returns at once, so the row is not redrawn.
    this ?: return
    // The model stores the collect state as 1 or 0 rather than a Boolean.
    isCollect = if (event.isCollect) 1 else 0
    collectCount = event.collectCount.toString()
    // index must be the row's adapter position; with no adapter attached nothing is redrawn.
    list.adapter?.notifyItemChanged(index)
}
