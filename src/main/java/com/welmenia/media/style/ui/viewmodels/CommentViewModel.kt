/*
 * Loads one comment's thread through DefaultApi and splits the results by page: page 1 replaces
 * and later pages append, each through its own LiveData. refresh resets the counter to 1, and
 * loadMore requests whatever page is next. The counter moves only after a page that held a
 * comment, so a failed or empty load retries the same page.
 */
package com.welmenia.media.style.ui.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.chad.library.adapter4.loadState.LoadState
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.model.CommentList
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/**
 * One comment with its replies, page by page: page 1 comes as [resultLiveData] (the comment and
 * its first replies), later pages as [loadMoreLiveData] (the same comment with the next replies).
 */
class CommentViewModel : BaseViewModel() {

    var commentId: String? = null
    var contentId: String? = null

    private var page = 1

    private val _resultLiveData = MutableLiveData<CommentList>()
    val resultLiveData: LiveData<CommentList> = _resultLiveData

    private val _loadMoreLiveData = MutableLiveData<CommentList>()
    val loadMoreLiveData: LiveData<CommentList> = _loadMoreLiveData

    override fun refresh() {
        page = 1
        load()
    }

    override fun loadMore() {
        load()
    }

    private fun load() {
        // Copied before launch so that a refresh arriving mid-request cannot change which page
        // this response is treated as.
        val current = page
        viewModelScope.launch {
            DefaultApi.getCommentList(contentId, commentId, current).generateDataFlow()
                .onCompletion { if (current == 1) refreshComplete() }
                .catch {
                    // Page 1 failures replace the screen with the error view; later ones only mark
                    // the footer, keeping the replies already loaded.
                    if (current == 1) showError() else showLoadState { LoadState.Error(it) }
                }
                .collectLatest { value ->
                    val comment = value.records?.firstOrNull()
                    if (comment == null) {
                        if (current == 1) showEmpty()
                        return@collectLatest
                    }
                    val replies = comment.replyInfoCommentPage
                    if (current == 1) _resultLiveData.value = comment else _loadMoreLiveData.value = comment
                    page = current + 1
                    // Loading ends when no reply page came back or its current page has reached
                    // the total: current 2 of pages 2 ends, current 1 of 3 does not.
                    val end = replies == null || replies.current >= replies.pages
                    showLoadState { LoadState.NotLoading(end) }
                }
        }
    }
}
