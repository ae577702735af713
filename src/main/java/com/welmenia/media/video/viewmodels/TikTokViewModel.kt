/*
 * Loads the videos next to a given one. After the caller sets both ids, refresh or loadMore
 * requests the adjacent entries, fetches the detail of each entry's first value, and publishes the
 * result on listUiState. The setters must run before refresh or loadMore, because the fetch does
 * nothing while either id is null or empty. Each completed fetch replaces the whole published
 * list. All DefaultViewModelInterface methods are forwarded unchanged to a shared default view
 * model.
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

class TikTokViewModel :
    BaseViewModel(),
    DefaultViewModelInterface {

    /**
     * Only checked for presence before fetching; the adjacent request is keyed by
     * nodeComponentContentId alone.
     */
    private var videoId: String? = null
    private var nodeComponentContentId: String? = null

    /**
     * Obtained once at construction; each interface override below forwards its arguments and
     * result to it.
     */
    private val defaultViewModel: DefaultViewModel = getDefaultViewModel()

    /**
     * Starts as UiState.None and only ever becomes UiState.Success; skipped or failed fetches
     * leave it as it was.
     */
    private val _listUiState = MutableStateFlow<UiState<List<VideoDetailModel>>>(UiState.None)
    val listUiState = _listUiState.asStateFlow()

    /**
     * Reset to 1 by refresh; loadMore does not change it.
     */
    var page = 1

    fun getVideoId(): String? {
        return videoId
    }

    fun setVideoId(videoId: String?) {
        this.videoId = videoId
    }

    fun getNodeComponentContentId(): String? {
        return nodeComponentContentId
    }

    fun setNodeComponentContentId(nodeComponentContentId: String?) {
        this.nodeComponentContentId = nodeComponentContentId
    }

    override fun refresh() {
        page = 1
        getAdjacentVideoId()
    }

    override fun loadMore() {
        getAdjacentVideoId()
    }

    private fun getAdjacentVideoId() {
        viewModelScope.launch {
            // Both ids are required before the adjacent videos can be requested.
            if (!getNodeComponentContentId().isNullOrEmpty() && !getVideoId().isNullOrEmpty()) {
                // Each emitted list of pairs may be null, and orEmpty turns that into an empty
                // list, which publishes an empty Success list. The merge is launched outside the
                // collectLatest block, so a newer emission does not cancel it and the last merge
                // to finish sets the state.
                generateDataOrNullFlow(
                    Api.service.getAdjacentVideoId(mapOf("nodeComponentContentId" to getNodeComponentContentId())),
                    false
                )
                    .catch { }
                    .collectLatest { pairs ->
                        pairs.orEmpty().dataMerge { list ->
                            _listUiState.value = UiState.Success(list)
                        }
                    }
            }
        }
    }

    // Loads the detail of every entry and hands the collected list to [action].
    private fun List<Pair<String, String>>.dataMerge(action: (List<VideoDetailModel>) -> Unit) {
        viewModelScope.launch {
            // Only the first value of each pair is used as the detail id. Lookups run one after
            // another, and a failed or empty lookup gives null and is dropped, so pairs (a, x),
            // (b, y) with b failing yield just a's detail.
            val list = this@dataMerge.mapNotNull { (id, _) ->
                generateDataOrNullFlow(Api.service.getVideoDetail(mapOf("id" to id)), false)
                    .catch { }
                    .firstOrNull()
            }
            // Called on the main dispatcher of viewModelScope, only after every lookup has
            // finished.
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
