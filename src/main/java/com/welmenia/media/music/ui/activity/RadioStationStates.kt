/*
 * Maps the radio view model's one-off states to layout changes on RadioStationActivity.
 */
package com.welmenia.media.music.ui.activity

import com.welmenia.media.music.LoadingEnum
import com.welmenia.media.music.model.ListState
import com.welmenia.media.music.model.LoadingState
import com.welmenia.media.music.model.ResultStatus
import com.welmenia.media.network.state.SingleUiState
import com.welmenia.media.extensions.toast
import com.welmenia.media.music.viewmodels.RadioStationViewModel

/**
 * The radio station's view-model states on its screen: the station's detail (the main request)
 * shows the station and picks the day; a programme list shows the programmes and plays. The
 * station list (the other list request) is only kept for its dialog.
 */
internal fun SingleUiState.handle(activity: RadioStationActivity) {
    val viewModel: RadioStationViewModel = activity.viewModel
    // Only a LOAD_TWO loading that starts shows the list spinner; loading ends and page loads
    // change nothing here.
    when (this) {
        is LoadingState -> if (whichLoad == LoadingEnum.LOAD_TWO && state) activity.binding.stateLayout.showLoading(refresh = false)
        is ResultStatus -> if (state) {
            // The station is drawn before the day is handled.
            activity.setRadioUI()
            activity.handleDate()
        } else {
            // A failure covers the whole page with the error view and shows the message.
            activity.binding.rootStateLayout.showError()
            toast(message)
        }
        is ListState -> if (state) {
            // A ListState whose data is the radioList object itself is the station list, so the
            // screen is left alone.
            if (data !== viewModel.radioList) {
                activity.binding.stateLayout.showContent()
                activity.setRadioProgramUI()
            }
        } else if (viewModel.detailModel != null) {
            // A failed programme list still redraws the programme area once the station is known.
            activity.setRadioProgramUI()
        }
        else -> Unit
    }
}
