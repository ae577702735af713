/*
 * Drives one detail screen's comment list. bindView creates the adapter and must come first, since
 * loads do nothing without it; refresh and loadMore then fetch pages from DefaultApi into that
 * adapter. Only one request runs at a time, because each load cancels the previous job. Jobs run
 * in the activity's lifecycle scope, so they also end with the activity. release stops the current
 * job and drops the listener, after which results are no longer reported.
 */
package com.welmenia.media.style.utils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.ui.adapter.CommentAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/**
 * The comment list of a detail screen: binds a [CommentAdapter] to the screen's recycler and loads
 * the content's comments page by page, telling the screen through [OnBindCommentListener] whether
 * there are comments, none, or an error, and when a load has finished.
 */
class CommentManager(private val activity: FragmentActivity) {

    /**
     * onCommentFinishRefresh follows every load, whether it succeeded, failed or was cancelled.
     */
    interface OnBindCommentListener {
        fun onCommentError(e: Throwable)
        fun onCommentFinishRefresh()
        fun onCommentEmpty()
        fun onCommentContentView()
    }

    private var listener: OnBindCommentListener? = null
    private var adapter: CommentAdapter? = null
    private var contentId: String? = null
    private var page = 1
    private var job: Job? = null

    /** [contentType] is the content's interaction type, [bizId] how its rows are drawn (CommentAdapter). */
    fun bindView(
        recyclerView: RecyclerView,
        contentId: String?,
        canComment: Boolean,
        contentType: Int,
        bizId: Int,
        canLike: Boolean
    ) {
        this.contentId = contentId
        adapter = CommentAdapter(bizId, canComment, canLike, contentId, contentType)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
    }

    fun setOnBindCommentListener(listener: OnBindCommentListener) {
        this.listener = listener
    }

    fun refresh() {
        page = 1
        load()
    }

    fun loadMore() = load()

    private fun load() {
        val adapter = adapter ?: return
        val current = page
        job?.cancel()
        job = activity.lifecycleScope.launch {
            DefaultApi.getCommentList(contentId, null, current).generateDataFlow()
                .onCompletion { listener?.onCommentFinishRefresh() }
                .catch { listener?.onCommentError(it) }
                .collectLatest { value ->
                    val records = value.records.orEmpty()
                    if (current == 1) adapter.submitList(records) else adapter.addAll(records)
                    // The counter advances only on a non-empty page, so an empty later page is
                    // asked for again on the next loadMore.
                    if (records.isNotEmpty()) page = current + 1
                    // Judged on all items, not just this page: an empty second page after ten
                    // comments still shows content.
                    if (adapter.items.isEmpty()) listener?.onCommentEmpty() else listener?.onCommentContentView()
                }
        }
    }

    fun release() {
        job?.cancel()
        listener = null
    }
}
