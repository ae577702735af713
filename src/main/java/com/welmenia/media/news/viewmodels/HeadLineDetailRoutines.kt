/*
 * Fetches a micro-headline detail for HeadLineDetailViewModel and writes it into that view model's
 * _micTopicDetail. A missing id and a failed request both end in the error state.
 */
package com.welmenia.media.news.viewmodels

import com.welmenia.media.network.body.toJsonBody
import com.welmenia.media.news.api.Api
import com.welmenia.media.style.base.generateDataFlow
import kotlinx.coroutines.flow.catch

/** The micro-headline [id] from the server: its detail, or the error state (also without an id). */
internal suspend fun HeadLineDetailViewModel.findMictopDetailBlock(id: String?) {
    if (id.isNullOrEmpty()) {
        showError()
        return
    }
    Api.service.findMictopDetail(mapOf("id" to id).toJsonBody())
        .generateDataFlow()
        .catch {
            it.printStackTrace()
            showError()
        }
        .collect { _micTopicDetail.value = it }
}
