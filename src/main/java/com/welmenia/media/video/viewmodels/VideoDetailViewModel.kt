/*
 * Fetches a single video's detail and exposes it as LiveData. getVideoDetail either reports an
 * error at once for a missing id or starts a request whose emissions are set on result, and a
 * failure in that request also calls showError. getInteractive and every DefaultViewModelInterface
 * method delegate to a shared default view model, so interaction data comes from there and not
 * from this class's request.
 */
package com.welmenia.media.video.viewmodels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.style.api.DefaultViewModel
import com.welmenia.media.style.api.DefaultViewModelInterface
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataOrNullFlow
import com.welmenia.media.style.model.LikeStatusModel
import com.welmenia.media.video.api.Api
import com.welmenia.media.video.model.VideoDetailModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class VideoDetailViewModel :
    BaseViewModel(),
    DefaultViewModelInterface {

    /**
     * Obtained once at construction; each interface override forwards its arguments and result to
     * it unchanged.
     */
    private val defaultViewModel: DefaultViewModel = getDefaultViewModel()

    /**
     * Holds only the latest detail. It has no value until the first emission, and errors never
     * clear it.
     */
    private val _liveData = MutableLiveData<VideoDetailModel>()
    val result: LiveData<VideoDetailModel> = _liveData

    fun getVideoDetail(videoId: String?) {
        // Null and empty ids both count as missing: no request is made and showError runs
        // synchronously on the calling thread.
        if (!videoId.isNullOrEmpty()) {
            viewModelScope.launch {
                // Each emission overwrites the LiveData value on the main dispatcher of
                // viewModelScope, so setting value directly is allowed. A failure upstream ends
                // the flow after showError and leaves any earlier detail in place.
                generateDataOrNullFlow(Api.service.getVideoDetail(mapOf("id" to videoId)), false)
                    .catch { showError() }
                    .collectLatest { _liveData.value = it }
            }
        } else {
            showError()
        }
    }

    /** The video's counts and the user's like/collect state. */
    fun getInteractive(contentId: String) = getInteractionStatus(contentId)

    override suspend fun addReadCount(contentId: String, contentType: Int) = defaultViewModel.addReadCount(contentId, contentType)

    override fun getContentStatistics(ids: List<String>) = defaultViewModel.getContentStatistics(ids)

    /**
     * getInteractive goes through this override, so changing it also changes what getInteractive
     * returns.
     */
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
