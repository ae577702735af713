/*
 * Builds the error, transform, completion and collect steps that TopicViewModel plugs into its
 * flows for static topic pages and paged topic lists. The paged-list steps reuse the static ones.
 * Both kinds of load therefore end the refresh, show the error state on failure and show a page
 * only when it has records.
 */
package com.welmenia.media.news.viewmodels

import com.welmenia.media.news.model.TopicPageModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf

// The steps of a topic's page loads (TopicViewModel): the static pages and the paged list answer alike.

/** A static page that could not be had: the error state. */
internal fun TopicViewModel.staticTopicErrorHandler(): suspend FlowCollector<TopicPageModel>.(Throwable) -> Unit = {
    it.printStackTrace()
    showError()
}

/** A static page is used as it came (its child subjects are flattened next). */
internal fun TopicViewModel.staticTopicTransform(): suspend (TopicPageModel) -> Flow<TopicPageModel> = { flowOf(it) }

/**
 * Receives null on success and the error on failure; either way the refresh is ended.
 */
internal fun TopicViewModel.staticTopicCompletionHandler(): suspend FlowCollector<TopicPageModel>.(Throwable?) -> Unit = {
    refreshComplete()
}

internal fun TopicViewModel.staticTopicCollector(): suspend (TopicPageModel) -> Unit = { showTopicPage(it) }

/**
 * Behaves like the static handler: the stack trace is printed and the error state shown.
 */
internal fun TopicViewModel.topicPageErrorHandler(): suspend FlowCollector<TopicPageModel>.(Throwable) -> Unit =
    staticTopicErrorHandler()

internal fun TopicViewModel.topicPageCompletionHandler(): suspend FlowCollector<TopicPageModel>.(Throwable?) -> Unit =
    staticTopicCompletionHandler()

/**
 * Same display rule as the static collector.
 */
internal fun TopicViewModel.topicPageCollector(): suspend (TopicPageModel) -> Unit = { showTopicPage(it) }

/** A page with rows is shown; one without any is the empty state. */
private fun TopicViewModel.showTopicPage(page: TopicPageModel) {
    // A null contentPageList, null records or an empty list all count as empty; _liveData is then
    // left holding the previous page.
    if (page.contentPageList?.records.isNullOrEmpty()) showEmpty() else _liveData.value = page
}
