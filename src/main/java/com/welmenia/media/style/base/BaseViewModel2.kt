/*
 * A base view model that wraps suspending requests and reports their progress as one-off events on
 * a shared flow. runRequest turns a block into a Result and lets cancellation pass through.
 * requestReal sends the end of page loading, then calls success or error, then sends a
 * ResultStatus. request wraps the block in list-loading start and end events, then sends a
 * ListState with the data or the message. The screen collects singleUiStateFlow to react.
 */
package com.welmenia.media.style.base

import androidx.lifecycle.ViewModel
import com.welmenia.media.music.LoadingEnum
import com.welmenia.media.music.model.ListState
import com.welmenia.media.music.model.LoadingState
import com.welmenia.media.music.model.ResultStatus
import com.welmenia.media.network.state.SingleUiState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The view models' base with request helpers: each request runs its block, hands the result to
 * success or the error to error, and tells the screen on [singleUiStateFlow]. [requestReal] is the
 * screen's main request (the page loading ends, then a [ResultStatus]); [request] loads a part
 * (list loading, then a [ListState] carrying the result).
 */
abstract class BaseViewModel2 : ViewModel() {

    /**
     * There is no replay, so an event sent while nobody collects is lost. tryEmit succeeds while
     * any of the 64 buffer slots is free. With the default suspend overflow, tryEmit returns false
     * once a slow collector lets the buffer fill, and that event is dropped.
     */
    protected val mSingleUiStateFlow = MutableSharedFlow<SingleUiState>(extraBufferCapacity = 64)
    val singleUiStateFlow: SharedFlow<SingleUiState> = mSingleUiStateFlow

    fun sendSingleUiState(state: SingleUiState) {
        mSingleUiStateFlow.tryEmit(state)
    }

    open fun refresh() {}

    open fun loadmore() {}

    suspend fun <T> requestReal(
        block: suspend () -> T,
        success: (T) -> Unit,
        error: (Throwable) -> Unit = {},
    ) {
        // no loading-start here: the page's state layout is loading already (its showLoading runs this request)
        val result = runRequest(block)
        // The loading end is sent before the result, so loading stops on failure as well as on
        // success.
        sendSingleUiState(LoadingState(false, LoadingEnum.LOAD_ONE))
        // The callback runs before the event is sent. For example, a failure with message
        // "timeout" calls error, then sends ResultStatus(false, "timeout").
        result.fold(
            { success(it); sendSingleUiState(ResultStatus(true)) },
            { error(it); sendSingleUiState(ResultStatus(false, it.message)) },
        )
    }

    suspend fun <T> request(
        block: suspend () -> T,
        success: (T) -> Unit,
        error: (Throwable) -> Unit = {},
    ) {
        // The start is sent before the block and the end after it. The end is sent on both
        // outcomes, because runRequest does not throw except on cancellation.
        sendSingleUiState(LoadingState(true, LoadingEnum.LOAD_TWO))
        val result = runRequest(block)
        sendSingleUiState(LoadingState(false, LoadingEnum.LOAD_TWO))
        result.fold(
            { success(it); sendSingleUiState(ListState(true, data = it)) },
            { error(it); sendSingleUiState(ListState(false, it.message)) },
        )
    }

    /**
     * CancellationException is rethrown so a cancelled scope stops instead of reporting a failure.
     * Any other Throwable becomes a failed Result.
     */
    private suspend fun <T> runRequest(block: suspend () -> T): Result<T> = try {
        Result.success(block())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Result.failure(e)
    }
}
