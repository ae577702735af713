/*
 * Holds the paging step shared by the centre's lists. It runs the request and pushes a page into
 * the LiveData. It signals empty, error and paging end to the view model, and returns the page to
 * request next. Callers store that return value as their current page.
 */
package com.welmenia.media.center.viewmodels

import androidx.lifecycle.MutableLiveData
import com.welmenia.media.center.model.PageModel
import com.welmenia.media.model.BaseModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion

/**
 * Loads one page of the centre's paged lists into [result]: an empty first page shows empty, a
 * failed first page shows the error; the end of paging and the end of the load are signalled.
 * Answers the page to load next (the same page again after a failure).
 */
internal suspend fun <M : PageModel<*>> BaseViewModel.loadPage(page: Int, request: Flow<BaseModel<M>>, result: MutableLiveData<M>): Int {
    // Stays at the requested page unless a page arrives, so a failed load is retried at the same
    // page.
    var next = page
    // onCompletion sits above catch, so refreshComplete runs after success and after failure.
    request.generateDataFlow()
        .onCompletion { refreshComplete() }
        .catch { if (page == 1) showError() }
        .collect { model ->
            if (page == 1 && model.records.isNullOrEmpty()) showEmpty() else result.value = model
            // For example, with current 2 and pages 3 this condition is true and the no-more
            // condition below is false. With current 3 of 3, only the no-more condition holds.
            loadMoreComplete { model.current < model.pages }
            showLoadMoreWithNoMoreData { model.current >= model.pages }
            // The next page advances even for an empty first page, which calls showEmpty instead
            // of setting the result.
            next = page + 1
        }
    // Callers assign this to their current page. For example, a successful page 1 yields 2, while
    // a failed page 1 yields 1.
    return next
}

/** Loads the [creator]'s page of the user's appointments into the view model's result. */
internal suspend fun appointmentListRequest(creator: com.welmenia.media.utils.PagedCreator, vm: AppointmentViewModel) {
    // The page number is read back from the creator under "current", so it must have been set as
    // an Int.
    vm.loadPage(creator["current"] as Int, com.welmenia.media.center.api.Api.service.getAppointmentList(creator),
        vm.resultLiveData as MutableLiveData<com.welmenia.media.center.model.AppointmentModel>)
}
