/*
 * Hands a non-null advertisement to AdWorkerUtils.enqueue with the stored context; a null ad is
 * ignored.
 */
package com.welmenia.media.main.viewmodels

import android.content.Context
import com.welmenia.media.main.model.AdModel
import com.welmenia.media.main.worker.AdWorkerUtils

internal class PreviewAdvertisementEnqueuer(private val context: Context) {

    suspend operator fun invoke(ad: AdModel?) {
        ad?.also { AdWorkerUtils.enqueue(context, it) }
    }
}
