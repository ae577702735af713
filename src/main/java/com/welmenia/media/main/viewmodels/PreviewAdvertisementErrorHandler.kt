package com.welmenia.media.main.viewmodels

import com.welmenia.media.main.model.AdModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Used as the catch step, so a failed advertisement fetch emits nothing and ends quietly.
 */
internal class PreviewAdvertisementErrorHandler {

    // Errors of the preview advertisement flow are ignored.
    suspend operator fun invoke(collector: FlowCollector<AdModel?>, e: Throwable) {
    }
}
