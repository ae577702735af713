/*
 * Collects the ad flow once: each emitted value goes to the enqueuer and a failure goes to the
 * error handler.
 */
package com.welmenia.media.main.viewmodels

import android.content.Context
import com.welmenia.media.main.api.Api
import kotlinx.coroutines.flow.catch

/** Fetches the splash ads of the next start and has their files downloaded ahead. */
internal suspend fun previewAdvertisementTask(context: Context) {
    val onError = PreviewAdvertisementErrorHandler()
    val enqueue = PreviewAdvertisementEnqueuer(context)
    // catch passes its FlowCollector as this, along with the cause, so the handler takes both.
    Api.advertisement.catch { onError(this, it) }.collect { enqueue(it) }
}
