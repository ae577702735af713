package com.welmenia.media.music.model

import com.welmenia.media.music.LoadingEnum
import com.welmenia.media.network.state.SingleUiState

/** A loading of [whichLoad] started (state true) or ended. */
class LoadingState(state: Boolean, whichLoad: LoadingEnum) : SingleUiState(state, null, whichLoad)

/** The page's main request succeeded (state true) or failed with [message]. */
class ResultStatus(state: Boolean, message: String? = null) : SingleUiState(state, message, LoadingEnum.LOAD_ONE)

/** A list request succeeded with [data] (state true) or failed with [message]. */
class ListState(state: Boolean, message: String? = null, val data: Any? = null) :
    SingleUiState(state, message, LoadingEnum.LOAD_TWO)
