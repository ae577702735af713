/*
 * Shows a request's comments through a single item type, 3, drawn by ReportCommentProvider. It
 * also keeps a flag that the paging caller sets once no more pages remain. setList replaces the
 * whole list for the first page, and addData appends each later page.
 */
package com.welmenia.media.platform.ui.adapter

import android.app.Activity
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.welmenia.media.style.model.CommentList
import com.welmenia.media.style.ui.adapter.comment.ReportCommentProvider

/** The comments under a request ([contentId], posted by [userId]), drawn as a report's comments, a page at a time. */
class ApplyCommentAdapter(
    private val activity: Activity,
    private val contentId: String,
    private val userId: String
) : BaseMultiItemAdapter<CommentList>() {

    /** Whether the last page is in: the list then stops asking for more. */
    var isLoadFinish = false
        private set

    init {
        // Type 3 is the only type registered, and every item is mapped to it on the next line.
        addItemType(3, ReportCommentProvider(true, true, 4))
        onItemViewType { _, _ -> 3 }
    }

    fun setLoadFinish(finish: Boolean) {
        isLoadFinish = finish
    }

    fun setList(list: List<CommentList>?) = submitList(list.orEmpty())

    fun addData(list: List<CommentList>) = addAll(list)
}
