/*
 * Loads the message centre's list page by page. After each page that loads, it marks all messages
 * read on the server. Clearing sends a request to remove them all and shows the empty state on
 * success.
 */
package com.welmenia.media.center.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.center.api.Api
import com.welmenia.media.center.model.MessageModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.utils.PagedCreator
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** 消息中心: the user's messages page by page; the shown ones are marked read; 清空 clears them. */
class MessageViewModel : BaseViewModel() {
    /**
     * Receives each page from loadPage; an empty first page shows the empty state instead.
     */
    private val _messageLiveData = MutableLiveData<MessageModel>()
    val messageLiveData: LiveData<MessageModel> = _messageLiveData

    /**
     * The next page to load: 1 after a refresh, then advanced after each page that loads.
     */
    private var currentPage = 1

    /**
     * Starts over from page 1.
     */
    override fun refresh() {
        currentPage = 1
        getMessageList()
    }

    /**
     * Loads the page held in currentPage.
     */
    override fun loadMore() {
        getMessageList()
    }

    private fun getMessageList() {
        viewModelScope.launch {
            // The requested page is kept so the code can tell afterwards whether loadPage
            // advanced.
            val page = currentPage
            // For example, a successful page 1 returns 2 > 1 and triggers the read call. A failure
            // returns 1, so nothing is marked read. Errors of the read call are discarded.
            currentPage = loadPage(page, Api.service.getMessageList(PagedCreator().current(page)), _messageLiveData)
            // opened: the unread count (the centre tab's icon) drops
            if (currentPage > page) Api.service.messageAllRead(emptyMap()).generateDataFlow().catch { }.collectLatest { }
        }
    }

    /**
     * Sends the clear request; errors are discarded.
     */
    fun clear() {
        // Only a success switches to the empty state; a failure leaves the list shown.
        viewModelScope.launch {
            Api.service.clearMessageList(emptyMap()).generateDataFlow().catch { }
                .collectLatest { showEmpty() }
        }
    }
}
