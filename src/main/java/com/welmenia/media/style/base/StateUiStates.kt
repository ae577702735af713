/*
 * Ties a state layout to a BaseViewModel2's events for as long as the owner's lifecycleScope
 * lives. Only ResultStatus changes the layout: content when the request succeeded and the error
 * view when it failed.
 */
package com.welmenia.media.style.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.music.model.ResultStatus
import com.welmenia.media.widget.statelayout.StateLayout
import kotlinx.coroutines.launch

/** Shows the outcome of [viewModel]'s main request ([BaseViewModel2.requestReal]) on [stateLayout]: its content, or the error. */
fun LifecycleOwner.collectStateUiStateFlow(viewModel: BaseViewModel2, stateLayout: StateLayout) {
    // The flow does not replay, so this must start collecting before the request sends its result,
    // or that result is missed.
    lifecycleScope.launch {
        viewModel.singleUiStateFlow.collect {
            // LoadingState and ListState pass through here without effect.
            if (it is ResultStatus) {
                if (it.state) stateLayout.showContent() else stateLayout.showError()
            }
        }
    }
}
