/*
 * Backs a live-stream playback screen with three MutableStateFlows for detail, comments and
 * interaction data. Each starts at UiState.None and is exposed read-only through asStateFlow. The
 * public request methods each launch a coroutine in viewModelScope, so their work is cancelled
 * when the ViewModel is cleared. Detail loading and comment posting are handed to loadLiveDetail
 * and postLiveComment along with this instance. Interaction data comes from getInteractionStatus
 * and goes through a catch handler and a collector, both built from this instance.
 */
package com.welmenia.media.news.viewmodels

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.welmenia.media.model.BaseModel
import com.welmenia.media.network.state.UiState
import com.welmenia.media.news.model.AudienceModel
import com.welmenia.media.news.model.PlayLiveModel
import com.welmenia.media.style.api.DefaultViewModelInterface
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.base.BaseViewModel2
import com.welmenia.media.style.model.AuthCodeModel
import com.welmenia.media.style.model.ContentStatistics
import com.welmenia.media.style.model.InteractiveModel
import com.welmenia.media.style.model.LikeStatusModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PlayLivingViewModel : BaseViewModel2(), DefaultViewModelInterface{
    /** 默认方法实现类 */
    private val defaultViewModel = getDefaultViewModel()

    /** 用于保存并更新 直播详情 数据的 StateFlow */
    internal val _detailStateFlow = MutableStateFlow<UiState<PlayLiveModel>>(UiState.None)
    /**
     * Read-only view of _detailStateFlow. The backing flow is internal rather than private, so
     * module functions given this instance can write it while observers can only read.
     */
    var detailStateFlow: StateFlow<UiState<PlayLiveModel>> = _detailStateFlow.asStateFlow()

    /** 用于保存并更新 评论 数据的 StateFlow */
    internal val _commentStateFlow = MutableStateFlow<UiState<List<AudienceModel>>>(UiState.None)
    /**
     * Same pattern as detailStateFlow: observers collect this, and the writable flow stays
     * internal.
     */
    var commentStateFlow: StateFlow<UiState<List<AudienceModel>>> = _commentStateFlow.asStateFlow()

    /** 用于保存并更新 互动数据 的 StateFlow */
    internal val _interactStateFlow = MutableStateFlow<UiState<InteractiveModel>>(UiState.None)
    var interactStateFlow: StateFlow<UiState<InteractiveModel>> = _interactStateFlow.asStateFlow()

    /**
     * 获取 直播详情数据
     * @param liveId 直播id
     */
    fun getLiveDetail(liveId: String?) {
        // Inside launch, plain this is the coroutine scope, so the qualified
        // this@PlayLivingViewModel is needed to pass the view model itself. Every call starts a
        // new coroutine, and repeated calls are not deduplicated.
        viewModelScope.launch {
            loadLiveDetail(liveId, this@PlayLivingViewModel)
        }
    }

    /**
     * 发表直播评论
     * @param content 评论内容
     * @param liveId
     * @param liveName
     */
    fun sendLiveComment(content: String, liveId: String, liveName: String) {
        viewModelScope.launch {
            postLiveComment(content, liveId, liveName, this@PlayLivingViewModel)
        }
    }

    /**
     * 获取 互动数据
     * @param liveId 直播id
     */
    fun getInteractData(liveId: String) {
        viewModelScope.launch {
            // catch sits before collectLatest, so only failures from the upstream interaction flow
            // reach interactStatusErrorHandler. collectLatest cancels a collector block still
            // handling an older value when a newer one arrives. Each call launches another
            // collection, so repeated calls collect side by side.
            getInteractionStatus(liveId)
                .catch(interactStatusErrorHandler(this@PlayLivingViewModel))
                .collectLatest(interactStatusCollector(this@PlayLivingViewModel))
        }
    }

    override suspend fun getShareConfig() {
        // Delegates straight to defaultViewModel, as every override below does. This class adds no
        // behaviour to any of them.
        defaultViewModel.getShareConfig()
    }

    override fun sendCode(phone: String, codeType: String): Flow<AuthCodeModel> {
        return defaultViewModel.sendCode(phone, codeType)
    }

    override fun getContentStatistics(ids: List<String>): Flow<List<ContentStatistics>> {
        return defaultViewModel.getContentStatistics(ids)
    }



    override suspend fun addReadCount(contentId: String, contentType: Int) {
        defaultViewModel.addReadCount(contentId, contentType)
    }

    override suspend fun updateVote(params: Map<String, Any>, onSuccess: (LikeStatusModel) -> Unit, onStart: () -> Unit, onError: (String?) -> Unit) {
        defaultViewModel.updateVote(params, onSuccess, onStart, onError)
    }

    override suspend fun updateLike(
        contentId: String,
        sourceName: String,
        contentType: Int,
        isLike: Boolean,
        isRepeat: Boolean?,
        virtualLike: Int?,
        onSuccess: (Boolean, LikeStatusModel) -> Unit,
        onStart: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Arguments are passed positionally in declaration order, so any reordering of this
        // signature must be matched here.
        defaultViewModel.updateLike(
            contentId, sourceName, contentType, isLike, isRepeat, virtualLike, onSuccess, onStart, onError
        )
    }

    override fun getInteractionStatus(contentId: String): Flow<InteractiveModel> {
        return defaultViewModel.getInteractionStatus(contentId)
    }

    override fun getInteractionStatusAsync(contentId: String): Deferred<BaseModel<InteractiveModel>> {
        return defaultViewModel.getInteractionStatusAsync(contentId)
    }

    override fun updateUserInfo(): Flow<Boolean> {
        return defaultViewModel.updateUserInfo()
    }

    override suspend fun updateCollectStatus(contentId: String, contentType: Int, sourceName: String, isCollect: Boolean, onSuccess: (Boolean) -> Unit, onStart: () -> Unit, onError: (Throwable) -> Unit) {
        defaultViewModel.updateCollectStatus(contentId, contentType, sourceName, isCollect, onSuccess, onStart, onError)
    }

    override fun updateFollowState(context: Context, groupId: String, isFollow: Boolean, onSuccess: (Boolean) -> Unit, onStart: () -> Unit, onError: (String?) -> Unit) {
        defaultViewModel.updateFollowState(context, groupId, isFollow, onSuccess, onStart, onError)
    }

    override fun getMyIntegral(): Flow<Int> {
        return defaultViewModel.getMyIntegral()
    }
}
