/*
 * Holds the page requests and footer states that MoreListViewModel uses for a component's "more"
 * list. Each routine requests the page at the view model's currentPage and hands the answer to
 * dealData. It ends the refresh when the flow finishes and routes a thrown error to loadFailed.
 * The load-state lambdas are evaluated when the view model shows its footer, so
 * dealDataPagesLoadState compares the currentPage of that moment. For example, with pages 5 and
 * currentPage 5 the list has ended, and with pages null (taken as 0) any page ends it.
 */
package com.welmenia.media.news.viewmodels

import com.chad.library.adapter4.loadState.LoadState
import com.welmenia.media.news.api.Api
import com.welmenia.media.style.base.generateDataOrNullFlow
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.utils.PagedCreator
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion

// The requests of a finite component's "more" list (MoreListViewModel) and the load states it shows.

/** A refresh starts: the footer shows nothing until the first page comes. */
internal val refreshLoadState: () -> LoadState = { LoadState.None }

/** An empty first page: nothing more to load. */
internal val dealDataEmptyLoadState: () -> LoadState = { LoadState.NotLoading(true) }

/** No answer for the first page: nothing more to load. */
internal val dealDataFallbackLoadState: () -> LoadState = { LoadState.NotLoading(true) }

/** After the page just loaded: more to load while it is not the last of [pages]. */
internal fun dealDataPagesLoadState(pages: Int?, viewModel: MoreListViewModel): () -> LoadState =
    { LoadState.NotLoading(viewModel.currentPage >= (pages ?: 0)) }

/** The component's static page (the list it was published with), page by page. */
internal suspend fun getPageListRoutine(model: ComponentStyleModel?, viewModel: MoreListViewModel) {
    // With no component no request is made: dealData is handed null and the refresh indicator is
    // stopped at once.
    if (model == null) {
        viewModel.dealData(null)
        viewModel.refreshComplete()
        return
    }
    // Missing ids are sent as empty strings. onCompletion sits before catch, so refreshComplete
    // runs on success and on failure alike, and on failure it runs before loadFailed.
    Api.getStaticLayoutPaged(
        model.componentCode.orEmpty(), model.nodeId.orEmpty(), model.nodeComponentId.orEmpty(), viewModel.currentPage
    ).generateDataOrNullFlow(retryLogin = false)
        .onCompletion { viewModel.refreshComplete() }
        .catch { viewModel.loadFailed(it) }
        .collect { viewModel.dealData(it) }
}

/** The component's list from the server (by date when one is set), page by page. */
internal suspend fun getNewsListPagedRoutine(creator: PagedCreator, viewModel: MoreListViewModel) {
    // Same chain as the static routine; the request is described entirely by creator.
    Api.service.getNewsListPaged(creator).generateDataOrNullFlow(retryLogin = false)
        .onCompletion { viewModel.refreshComplete() }
        .catch { viewModel.loadFailed(it) }
        .collect { viewModel.dealData(it) }
}

/** A failed page: the error state on the first page, a retry footer on later ones. */
private fun MoreListViewModel.loadFailed(error: Throwable) {
    // Only a failed first page shows the full error state; a failure on page 3, say, keeps the
    // list on screen and shows only the Error footer.
    if (currentPage == 1) showError()
    showLoadState { LoadState.Error(error) }
}
