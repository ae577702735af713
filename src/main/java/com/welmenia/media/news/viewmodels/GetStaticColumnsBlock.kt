/*
 * Fetches the columns for jumpId and turns each emission into a Result on _staticColumns, together
 * with the view model's empty, error or hidden-loading state. It uses the CACHE_AND_REMOTE
 * strategy, so it can emit more than once. It suspends until the flow completes, which means the
 * caller supplies the coroutine.
 */
package com.welmenia.media.news.viewmodels

import com.welmenia.media.news.api.Api
import com.welmenia.media.style.extensions.cacheNotNull

import kotlinx.coroutines.flow.catch

import org.jaaksi.rxcache.CacheType
import org.jaaksi.rxcache.stategy.CacheStrategy

internal suspend fun ColumnViewModel.getStaticColumnsBlock(jumpId : String?) {
    if (jumpId.isNullOrEmpty()) {
        this.showEmpty()
    } else {
        // The cache key contains jumpId, so each column set is cached on its own.
        Api.getColumns(jumpId)
            .cacheNotNull("getStaticColumns_$jumpId", object : CacheType<ResponseDataArray<StaticColumnsModel>>() {},
                cacheStrategy = CacheStrategy.CACHE_AND_REMOTE)
            .catch {
                // Thrown errors set value directly, which requires the collector to run on the
                // main thread.
                this@getStaticColumnsBlock._staticColumns.value = Result.error(ResponseError.error(it))
                this@getStaticColumnsBlock.showError(it.message.orEmpty())
            }
            .collect {
                if (it.isSuccess) {
                    if (!it.data.isNullOrEmpty()) {
                        // Success uses postValue, so it arrives on the main thread later, while
                        // the error paths set value at once.
                        this._staticColumns.postValue(Result.success(it.data, ResponseError(0, it.msg, it.throwable)))
                        this@getStaticColumnsBlock.hideHub()
                    } else {
                        this@getStaticColumnsBlock.showEmpty()
                    }
                } else {
                    this@getStaticColumnsBlock._staticColumns.value = Result.error(ResponseError(0, it.msg, it.throwable))
                    // A failed answer that still holds data leaves the screen state as it was;
                    // only a failure without data shows the error.
                    if (it.data.isNullOrEmpty()) {
                        this@getStaticColumnsBlock.showError(it.msg)
                    }
                }
            }
    }
}
