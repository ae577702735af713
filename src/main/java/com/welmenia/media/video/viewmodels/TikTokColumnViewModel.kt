/*
 * Builds a list of video details for a column: one request returns a list of ids, each id is then
 * looked up in turn, and the details that arrive replace the list published on listUiState.
 * refresh and loadMore run the same fetch, so each produces a fresh list rather than an appended
 * page. Every DefaultViewModelInterface method is forwarded unchanged to a shared default view
 * model, so this class adds only the list loading.
 */
package com.welmenia.media.video.viewmodels

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.welmenia.media.network.state.UiState
import com.welmenia.media.style.api.DefaultViewModel
import com.welmenia.media.style.api.DefaultViewModelInterface
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataOrNullFlow
import com.welmenia.media.style.model.LikeStatusModel
import com.welmenia.media.video.api.Api
import com.welmenia.media.video.model.VideoDetailModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

class TikTokColumnViewModel :
    BaseViewModel(),
    DefaultViewModelInterface {

    /**
     * Sent as the id parameter of the column request, with an empty string substituted while it is
     * null.
     */
    private var videoId: String? = null

    /**
     * Obtained once at construction; every interface override below forwards its arguments and
     * result to it unchanged.
     */
    private val defaultViewModel: DefaultViewModel = getDefaultViewModel()

    /**
     * Starts as UiState.None and is only ever set to UiState.Success; catch swallows failed
     * requests, so the previous state stays visible.
     */
    private val _listUiState = MutableStateFlow<UiState<List<VideoDetailModel>>>(UiState.None)
    val listUiState = _listUiState.asStateFlow()

    /**
     * Reset to 1 by refresh; loadMore does not change it.
     */
    var page = 1

    override fun refresh() {
        page = 1
        getAdjacentVideoId()
    }

    override fun loadMore() {
        getAdjacentVideoId()
    }

    private fun getAdjacentVideoId() {
        viewModelScope.launch {
            val service = Api.service
            // The emitted ids may be null, and orEmpty turns that into an empty list, which
            // publishes an empty Success list. collectLatest can cancel only its own block and not
            // the coroutine that dataMerge launches, so two emissions can merge at once and
            // whichever finishes last sets the state.
            generateDataOrNullFlow(service.getTikTokColumnInfo(mapOf("id" to (videoId ?: ""))), false)
                .catch { }
                .collectLatest { ids ->
                    ids.orEmpty().dataMerge { list ->
                        _listUiState.value = UiState.Success(list)
                    }
                }
        }
    }

    // Loads the detail of every id and hands the collected list to [action].
    private fun List<String>.dataMerge(action: (List<VideoDetailModel>) -> Unit) {
        viewModelScope.launch {
            // Details are fetched in order, one suspended request at a time. An id whose request
            // fails or emits nothing yields null and is dropped, so ids [a, b, c] with b failing
            // give [detailA, detailC].
            val list = this@dataMerge.mapNotNull { id ->
                generateDataOrNullFlow(Api.service.getVideoDetail(mapOf("id" to id)), false)
                    .catch { }
                    .firstOrNull()
            }
            // Runs in viewModelScope on the main dispatcher, so the callback can set the state
            // flow directly.
            action(list)
        }
    }

    override suspend fun addReadCount(contentId: String, contentType: Int) = defaultViewModel.addReadCount(contentId, contentType)

    override fun getContentStatistics(ids: List<String>) = defaultViewModel.getContentStatistics(ids)

    override fun getInteractionStatus(contentId: String) = defaultViewModel.getInteractionStatus(contentId)

    override fun getInteractionStatusAsync(contentId: String) = defaultViewModel.getInteractionStatusAsync(contentId)

    override fun getMyIntegral() = defaultViewModel.getMyIntegral()

    override suspend fun getShareConfig() = defaultViewModel.getShareConfig()

    override fun sendCode(phone: String, codeType: String) = defaultViewModel.sendCode(phone, codeType)

    override suspend fun updateCollectStatus(contentId: String, contentType: Int, sourceName: String, isCollect: Boolean, onSuccess: (Boolean) -> Unit, onStart: () -> Unit, onError: (Throwable) -> Unit) = defaultViewModel.updateCollectStatus(contentId, contentType, sourceName, isCollect, onSuccess, onStart, onError)

    override fun updateFollowState(context: Context, groupId: String, isFollow: Boolean, onSuccess: (Boolean) -> Unit, onStart: () -> Unit, onError: (message: String?) -> Unit) = defaultViewModel.updateFollowState(context, groupId, isFollow, onSuccess, onStart, onError)

    override suspend fun updateLike(contentId: String, sourceName: String, contentType: Int, isLike: Boolean, isRepeat: Boolean?, virtualLike: Int?, onSuccess: (Boolean, likeStatusModel: LikeStatusModel) -> Unit, onStart: () -> Unit, onError: (Throwable) -> Unit) = defaultViewModel.updateLike(contentId, sourceName, contentType, isLike, isRepeat, virtualLike, onSuccess, onStart, onError)

    override fun updateUserInfo() = defaultViewModel.updateUserInfo()

    override suspend fun updateVote(params: Map<String, Any>, onSuccess: (LikeStatusModel) -> Unit, onStart: () -> Unit, onError: (String?) -> Unit) = defaultViewModel.updateVote(params, onSuccess, onStart, onError)
}
